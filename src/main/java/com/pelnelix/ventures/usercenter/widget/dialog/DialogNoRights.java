/*
 * Shows a dialog telling the user that their profile may not be changed. It uses a custom dialog
 * style and layout, and its single button reports the click to the tracker and then closes the
 * dialog.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelnelix.ventures.usercenter.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 告知不允许修改资料
 */
public class DialogNoRights extends Dialog {

    public DialogNoRights(Context context) {
        super(context, R.style.TMHealthDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_rights);
        findViewById(R.id.tv_no_rights_ok).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dismiss();
        });
    }
}

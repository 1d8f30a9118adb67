/*
 * Permission prompt that puts the app name into its message, sizes itself to a fixed width and
 * reports the user's button choice through RequestCallBack.
 */
package com.quavovik.permissionlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tools.TMDensity;

public class RequestPermissionDialog extends Dialog {

    private final RequestCallBack requestCallBack;
    private final Context mContext;

    public RequestPermissionDialog(Context context, RequestCallBack requestCallBack) {
        super(context, R.style.DialogPermission);
        this.mContext = context;
        this.requestCallBack = requestCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_permission);
        setCancelable(true);

        TextView tvContent = findViewById(R.id.tv_permission_content);
        String tvStr = tvContent.getText().toString();
        // Replaces the phrase 当前应用 in the layout's text with the real app name; text without that
        // phrase is left unchanged.
        tvContent.setText(tvStr.replace("当前应用", AndroidUtil.getAppName(mContext)));
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Both buttons dismiss before calling back, so the dialog is already closing when
                // the callback runs.
                dismiss();
                requestCallBack.onCancel();
            }
        });

        findViewById(R.id.go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                dismiss();
                requestCallBack.onSure();
            }
        });
        // Touching outside or pressing back only dismisses; no OnCancelListener is set, so neither
        // path calls onCancel.
        setCanceledOnTouchOutside(true);

    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show(). Width is fixed at 280 dp converted to
        // pixels, and height follows the content.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = TMDensity.dipToPx(mContext, 280);//定宽
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //把得到的参数设置为当前窗体的参数
        window.setAttributes(layoutParams);
    }

    public interface RequestCallBack {
        void onSure();

        void onCancel();
    }
}

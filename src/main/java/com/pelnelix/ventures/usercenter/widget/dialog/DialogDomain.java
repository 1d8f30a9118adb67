/*
 * Lets the user type a replacement backend address, saves it and restarts the app so the new
 * address is picked up. Tapping OK with text starting with "http" stores {"url": text, "hasUsed":
 * false} as JSON under the key "domain" in the "domain" preferences, schedules a relaunch and
 * kills the process. Any other input just dismisses the dialog, and Cancel only dismisses.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.usercenter.R;

/**
 * 更换后台
 */
public class DialogDomain extends Dialog implements View.OnClickListener {
    private EditText et_domain;
    private TextView tvOk;
    private TextView tvCancel;
    private Context mContext;
    public DialogDomain(Context context) {
        super(context, R.style.TMHealthDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_domain);
        initView();
    }

    private void initView() {
        et_domain = findViewById(R.id.et_domain);
        tvOk = findViewById(R.id.ok_btn);
        tvCancel = findViewById(R.id.cancel_btn);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    AutoTrackerAgent.onViewClick(v);
                   if (!TextUtils.isEmpty(et_domain.getText()) && et_domain.getText().toString().startsWith("http")){
                       SharedPreferences preferences = mContext.getSharedPreferences("domain", Context.MODE_PRIVATE);
                       SharedPreferences.Editor editor = preferences.edit();
                       Gson gson = new Gson();
                       JsonObject jsonObject = new JsonObject();
                       jsonObject.addProperty("url", et_domain.getText().toString());
                       // hasUsed starts false for each newly saved address.
                       jsonObject.addProperty("hasUsed", false);
                       editor.putString("domain", gson.toJson(jsonObject));
                       editor.apply();
                       // 一秒后重新启动应用以使用新地址
                       Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                       // Request code 0 with FLAG_ONE_SHOT means the pending intent can fire once,
                       // relaunching the package's launcher activity.
                       PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
                       AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                       // An RTC alarm does not wake a sleeping device, so the relaunch comes one
                       // second later or when the device next wakes, after this process has
                       // already exited.
                       mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, mPendingIntent);
                       // Exiting the process discards all in-memory state, so the next launch
                       // starts fresh and reads the saved address. The dismiss() below is not
                       // reached on this path.
                       System.exit(0);
                   }

                dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    /**
     * This dialog-level handler only reports the click to the tracker; the two buttons use their
     * own listeners set in initView.
     */
    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);

    }

}

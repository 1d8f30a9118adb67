/*
 * The login page. It inflates the login form into the base page's content container. On submit it
 * sends the mobile and password as a JSON string through TMUserAjaxModelImpl. A reply with code
 * 200 saves the returned member as TMUser, loads it into MemberInfo, notifies TMLoginManager
 * listeners, posts ModifyMemberSuccessEvent on EventBus and closes the page. Any other code shows
 * the server's msg, and a request error shows a network error toast.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：手机号与密码，成功后保存会员与 token 并关闭
 */
public class UserCenterActivity extends UCTitlePageActivity {
    private EditText mobileEt;
    private EditText passwordEt;

    public UserCenterActivity() {
        super("登录");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is inflated into the uc_page_content container rather than replacing the whole
        // page.
        LayoutInflater.from(this).inflate(R.layout.layout_user_center_login, (ViewGroup) findViewById(R.id.uc_page_content));
        mobileEt = findViewById(R.id.et_login_mobile);
        passwordEt = findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login_submit).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            login();
        });
    }

    private void login() {
        JsonObject json = new JsonObject();
        // Only the mobile is trimmed; the password is sent exactly as typed.
        json.addProperty("mobile", mobileEt.getText().toString().trim());
        json.addProperty("password", passwordEt.getText().toString());
        TMUserAjaxModelImpl.getInstance(this).login(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject result = GsonUtil.gson.fromJson(response, JsonObject.class);
                // Any code other than 200 counts as a failure, and the page stays open.
                if (result.get("code").getAsInt() != 200) {
                    Toast.makeText(mContext, result.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    return;
                }
                JsonObject member = result.getAsJsonObject("data");
                // The user is saved before notifyLogin and the event, so a listener that reads
                // TMSharedPUtil already finds the new user.
                TMSharedPUtil.saveTMUser(mContext, GsonUtil.gson.fromJson(member, TMUser.class));
                MemberInfo.getInstance().parsingMessage(member);
                TMLoginManager.notifyLogin();
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                finish();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }
}

/*
 * Acts as the user-center settings hub, where each row routes through onClick to a navigation or
 * action helper. The personal data, account security and address rows open only when isLogin()
 * allows it, while push settings open SystemSettingsActivity without a check. Clearing the cache
 * runs synchronously and notifies other screens over EventBus. The about row first fetches remote
 * configs to decide the PcAboutActivity "showAndroid" flag, and logout calls the server before
 * wiping local user state.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMCacheManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserAddressSettingActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ClearCacheEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.HtmlUtil;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;

import org.greenrobot.eventbus.EventBus;

public class SystemSettingsV2Activity extends UCBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings_v2);
        ((TextView) findViewById(R.id.title_tv)).setText("设置");
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        initView();
    }

    private void initView() {
        LinearLayout linearLayout_personal_data = findViewById(R.id.llEditPersonalData);
        LinearLayout linearLayout_accountSecurity = findViewById(R.id.llAccountSecurity);
        LinearLayout linearLayout_AddressSettings = findViewById(R.id.llAddressSettings);
        LinearLayout linearLayout_clear_Cache = findViewById(R.id.llClearCache);
        LinearLayout linearLayout_pushSettings = findViewById(R.id.llPushSettings);
        LinearLayout linearLayout_about = findViewById(R.id.llAbout);
        LinearLayout linearLayout_logout = findViewById(R.id.llLogout);
        linearLayout_personal_data.setOnClickListener(this);
        linearLayout_accountSecurity.setOnClickListener(this);
        linearLayout_AddressSettings.setOnClickListener(this);
        linearLayout_clear_Cache.setOnClickListener(this);
        linearLayout_pushSettings.setOnClickListener(this);
        linearLayout_about.setOnClickListener(this);
        linearLayout_logout.setOnClickListener(this);
        // Logged-in means a non-empty stored token. Visibility is decided only once here, so the
        // logout row does not appear or hide again until the activity is recreated.
        boolean logined = !TextUtils.isEmpty(TMSharedPUtil.getTMToken(this));
        linearLayout_logout.setVisibility(logined ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        // The back row is handled beside the list rows. Any id not matched here is ignored once
        // the base class has seen the click.
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.llEditPersonalData) {
            goPersonalData();
        } else if (id == R.id.llAccountSecurity) {
            goAccountSecurity();
        } else if (id == R.id.llAddressSettings) {
            goAddressSetting();
        } else if (id == R.id.llClearCache) {
            clearCache();
        } else if (id == R.id.llPushSettings) {
            goPushSetting();
        } else if (id == R.id.llAbout) {
            getShowAndroid();
        } else if (id == R.id.llLogout) {
            logout();
        }
    }

    /**
     * This helper is protected, unlike its sibling helpers, so a subclass can override where the
     * personal data row leads.
     */
    protected void goPersonalData() {
        if (isLogin()) {
            Intent myIntent = new Intent(SystemSettingsV2Activity.this, PersonalDataV2Activity.class);
            startActivity(myIntent);
        }
    }

    private void goAccountSecurity() {
        if (isLogin()) {
            Intent myIntent = new Intent(SystemSettingsV2Activity.this, AccountSecurityActivity.class);
            startActivity(myIntent);
        }
    }

    private void goAddressSetting() {
        if (isLogin()) {
            Intent myIntent = new Intent(SystemSettingsV2Activity.this, UserAddressSettingActivity.class);
            startActivity(myIntent);
        }
    }

    private void goPushSetting() {
        Intent myIntent = new Intent(SystemSettingsV2Activity.this, SystemSettingsActivity.class);
        startActivity(myIntent);
    }

    /**
     * Both caches are cleared before the toast, so the success message appears only after the
     * clear calls return. ClearCacheEvent is posted last, so subscribers receive it only once the
     * clears are done.
     */
    private void clearCache() {
        TMCacheManager.clearAllCache(this);
        HtmlUtil.clearWebViewCache(this);
        ToastUtils.showShortToast(SystemSettingsV2Activity.this, "清除成功");
        EventBus.getDefault().post(new ClearCacheEvent());
    }

    /**
     * The flag travels under the extra key "showAndroid", wrapped in a Bundle that is merged into
     * the intent extras.
     */
    private void goToPcAboutActivity(boolean show) {
        Intent item_intent = new Intent(SystemSettingsV2Activity.this, PcAboutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showAndroid", show);
        item_intent.putExtras(bundle);
        startActivity(item_intent);
    }

    /**
     * 读取 show_android 配置后打开关于页面，失败时默认展示
     */
    private void getShowAndroid() {
        // The response arrives as a raw string and is parsed by hand. The expected shape is
        // {code:200, data:{data:[{key, value}, ...]}}.
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " + response);
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    if (200 == jsonObject.get("code").getAsInt() && jsonObject.has("data")) {
                        JsonObject dataJson = jsonObject.getAsJsonObject("data");
                        if (dataJson.has("data")) {
                            JsonArray configArray = dataJson.getAsJsonArray("data");
                            if (configArray != null && configArray.size() > 0) {
                                // The page is shown by default. Only the exact value "0" hides it,
                                // so "", "1" or "false" all open the page with show true.
                                boolean show = true;
                                for (int i = 0; i < configArray.size(); i++) {
                                    JsonObject item = configArray.get(i).getAsJsonObject();
                                    if (item.get("key").getAsString().equals("show_android")) {
                                        if (!TextUtils.isEmpty(configArray.get(i).getAsJsonObject().get("value").getAsString()) && configArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                            show = false;
                                        }
                                        // Opens the page at the first "show_android" entry and
                                        // returns, so later duplicate keys are never examined and
                                        // the fallback below is skipped.
                                        goToPcAboutActivity(show);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when the code is not 200, a level is absent, the list is empty or no
                // entry has the key "show_android". Delegating to onError opens the page with show
                // true, so the about page still opens when the configs are unusable.
                onError(null, null);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                goToPcAboutActivity(true);
            }

            // A cancelled request opens nothing, unlike a failed one.
            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }


    /**
     * 退出登录
     */
    private void logout() {
        TMModelManager.getInstance(this).logout(new RxResultCallback<TMResponse>() {

            @Override
            public void onNext(Object tag, int id, String msg, TMResponse response) {
                // Local login state is cleared only when the server answers 200. Other codes leave
                // the user logged in on this screen and show the server's message.
                if (response != null) {
                    if (response.getCode() == 200) {
                        Toast.makeText(SystemSettingsV2Activity.this, "会员退出登录成功！", Toast.LENGTH_SHORT).show();
                        TMSharedPUtil.clearTMUser(SystemSettingsV2Activity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        // The stored user is cleared first, then the event is posted, then the
                        // in-memory member info is reset and the screen closes. A null response
                        // shows nothing and keeps the screen open.
                        MemberInfo.clear();
                        finish();
                    } else {
                        Toast.makeText(SystemSettingsV2Activity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Any transport failure keeps the user logged in and only shows a generic network
                // error toast.
                Toast.makeText(SystemSettingsV2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }
}

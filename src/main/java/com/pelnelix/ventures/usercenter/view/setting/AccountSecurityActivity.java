/*
 * Android screen for account security: it shows a masked mobile number, opens the mobile, password
 * and cancellation screens, and offers bind switches for Weibo, WeChat and QQ. onCreate loads the
 * cached user, wires the views, sets the switches from that user, then fetches server configs
 * whose callback renders the mobile row and its point hint. Turning a switch on runs a third-party
 * login, hands the result through thirdMHandler to bindThirdLoginInfo, and posts it to the server.
 * Turning one off asks for confirmation and then calls cancelBindInfo. Both routes end in
 * getMemberInfoCommon, which saves the refreshed user and redraws the switches through
 * refreshMessage; the autoChange flag keeps those redraws from firing new requests.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.BindMobileActivity;
import com.pelnelix.ventures.usercenter.ModifyPasswordMobileActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.cancellation.AccountCancellationActivity;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.PointConfig;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.CheckRightUtil;
import com.pelnelix.ventures.usercenter.widget.dialog.DialogNoRights;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSecurityActivity extends UCBaseActivity {
    private TextView mobileTv, wechat_name, weibo_name, qq_name;
    /**
     * Auth info from the latest successful third-party login, written in onComplete and read later
     * by thirdMHandler, so it must be assigned before the message is sent.
     */
    private HashMap<String, Object> thirdhashMap;
    /**
     * Cached user; its wb, wx and qq fields decide the switch states, and its member_code and
     * token feed every request. It is reloaded from shared preferences in showMemberInfo and after
     * a member refresh.
     */
    private TMUser tmUser;
    private SwitchCompat weibo_switch, wechat_switch, qq_switch;
    /**
     * Starts from the "editInformation" intent extra. getConfig can turn it on but nothing here
     * turns it off; checkRights and showMemberInfo read it.
     */
    private boolean cantEditInformation = false;
    private DialogNoRights dialogNoRights;
    /**
     * Bound state per platform, true when the matching user field is non-empty; set only in
     * refreshMessage.
     */
    private Boolean weibo_switch_bind = false, wechat_switch_bind = false, qq_switch_bind = false;
    /**
     * Per-platform reward, equal to the configured points while that platform's hint is shown and
     * 0 otherwise. point copies the toggled platform's value so a successful bind knows what
     * reward to show.
     */
    private int weibo_point = 0, wechat_point = 0, qq_point = 0, point = 0;
    /**
     * While showThirdBindInfo sets the switches in code, this flag makes the listeners skip their
     * work; without it, snapping a switch back after a failure would start another login or unbind
     * dialog.
     */
    private boolean autoChange = false;  //为true时代表进行初始化，赋值界面
    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        ((TextView) findViewById(R.id.title_tv)).setText("账号与安全");
        tmUser = TMSharedPUtil.getTMUser(this);
        // Defaults to false, meaning edits are allowed unless the caller or the server config says
        // otherwise.
        cantEditInformation = getIntent().getBooleanExtra("editInformation", false);
        initView();
        refreshMessage();
        getConfig();
    }

    @Override
    protected void initTheme() {
        // Tints all three switches with the theme color; the switch fields must already be
        // assigned by initView when this runs, or setSwitchColor dereferences null.
        super.initTheme();
        setSwitchColor(weibo_switch);
        setSwitchColor(qq_switch);
        setSwitchColor(wechat_switch);
    }

    @SuppressLint("CheckResult")
    private void initView() {
        RelativeLayout mobile_rl = (RelativeLayout) findViewById(R.id.mobile_rl);
        RelativeLayout password_rl = (RelativeLayout) findViewById(R.id.password_rl);
        mobileTv = (TextView) findViewById(R.id.mobile_tv);
        ImageView mobile_arrow_iv = (ImageView) findViewById(R.id.mobile_arrow_iv);
        RelativeLayout rl_wx = (RelativeLayout) findViewById(R.id.rl_weixin_bind);
        RelativeLayout rl_qq = (RelativeLayout) findViewById(R.id.rl_qq_bind);
        RelativeLayout rl_wb = (RelativeLayout) findViewById(R.id.rl_weibo_bind);
        weibo_switch = (SwitchCompat) findViewById(R.id.weibo_switch);
        wechat_switch = (SwitchCompat) findViewById(R.id.wechat_switch);
        qq_switch = (SwitchCompat) findViewById(R.id.qq_switch);

        wechat_name = (TextView) findViewById(R.id.wx_bind_name);
        weibo_name = (TextView) findViewById(R.id.wb_bind_name);
        qq_name = (TextView) findViewById(R.id.qq_bind_name);
        // Each binding row, and for WeChat and QQ its divider, is made visible only when that
        // platform's app id is non-empty.
        if(!TextUtils.isEmpty(LoginConstant.WX_APP_ID)){  //显示微信绑定
            Log.i("shareConfig","WX_APP_ID: " + LoginConstant.WX_APP_ID);
            rl_wx.setVisibility(View.VISIBLE);
            findViewById(R.id.line13_tv).setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(LoginConstant.QQ_APP_ID)){  //显示QQ绑定
            Log.i("shareConfig","QQ_APP_ID: " + LoginConstant.QQ_APP_ID);
            rl_qq.setVisibility(View.VISIBLE);
            findViewById(R.id.line14_tv).setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(LoginConstant.WB_APP_ID)){  //显示微博绑定
            Log.i("shareConfig","WB_APP_ID: " + LoginConstant.WB_APP_ID);
            rl_wb.setVisibility(View.VISIBLE);
        }

        // Platform codes are 3 for Weibo, 2 for WeChat and 1 for QQ, the same codes that
        // bindThirdLoginInfo matches and cancelBindInfo sends. point is set before the call so a
        // later bind success can use this platform's reward.
        weibo_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!autoChange){
                point = weibo_point;
                thirdTMLoginUtil(isChecked, 3);
            }
        });

        wechat_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!autoChange){
                point = wechat_point;
                thirdTMLoginUtil(isChecked, 2);
            }
        });

        qq_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!autoChange){
                point = qq_point;
                thirdTMLoginUtil(isChecked, 1);
            }
        });

        // throttleFirst passes the first tap and drops any further taps within one second, so a
        // double tap opens one screen.
        RxView.clicks(password_rl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> modifyPassword());

        // Unlike the password row, the mobile row goes through checkRights, which shows the
        // no-rights dialog and stops when edits are disallowed.
        RxView.clicks(mobile_rl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (!checkRights()) return;
                    modifyMobile();
                });

        // The cancellation row has no throttle, so each tap starts the cancellation screen.
        RxView.clicks(findViewById(R.id.cancellation_rl))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> goCancellation());

        // The arrow is hidden only by the intent value; a later getConfig that disallows edits
        // does not hide it.
        if (cantEditInformation) {
            mobile_arrow_iv.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 读取后台配置，判断是否允许修改资料
     */
    private void getConfig() {
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String str) {
                Log.d(TAG, "getConfigs: " + str);
                JsonObject jsonObject = new Gson().fromJson(str, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    Integer int_code = jsonObject.get("code").getAsInt();
                    // A non-200 code or a missing code goes to onError, which still renders the
                    // mobile views using the current flag.
                    if (200 == int_code) {
                        if (jsonObject.has("data")) {
                            JsonObject dataJson = jsonObject.getAsJsonObject("data");
                            if (dataJson.has("data")) {
                                JsonArray dataJsonAll = dataJson.getAsJsonArray("data");
                                if (dataJsonAll != null && dataJsonAll.size() > 0) {
                                    for (int i = 0; i < dataJsonAll.size(); i++) {
                                        if (dataJsonAll.get(i).getAsJsonObject().get("key").getAsString().equals("editInformation")) {
                                            if (dataJsonAll.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                                cantEditInformation = true;
                                                CheckRightUtil.getInstance().canteditInformation = true;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        // Rendering comes after the config loop so the hide-mobile rule in
                        // showMemberInfo sees the server's edit setting. A cancelled request
                        // renders nothing.
                        showMemberInfo(null);
                        showMemberPointInfo(null);
                    } else {
                        //返回异常
                        onError(null, null);
                    }
                } else {
                    //返回异常
                    onError(null, null);
                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
                //请求失败
                showMemberInfo(null);
                showMemberPointInfo(null);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                //取消
            }
        });

    }

    /**
     * Recomputes the switch states from the tmUser held in memory, without reloading it. After a
     * failed or cancelled bind the user's field is still empty, so the switch snaps back off;
     * after a declined unbind it snaps back on.
     */
    private void refreshMessage() {
        if (!TextUtils.isEmpty(tmUser.getWb())) {
            weibo_switch_bind = true;
        } else {
            weibo_switch_bind = false;
        }

        if (!TextUtils.isEmpty(tmUser.getWx())) {
            wechat_switch_bind = true;
        } else {
            wechat_switch_bind = false;
        }

        if (!TextUtils.isEmpty(tmUser.getQq())) {
            qq_switch_bind = true;
        } else {
            qq_switch_bind = false;
        }
        showThirdBindInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        String mobile;
        tmUser = TMSharedPUtil.getTMUser(this);
        mobile = tmUser.getMobile();
        mobileTv.setText(TextUtils.isEmpty(mobile) ? "" : "+86 " + mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
        // The row and its divider are hidden only when there is no mobile and edits are
        // disallowed, since the user could then neither see nor add a number.
        if (TextUtils.isEmpty(tmUser.getMobile()) && cantEditInformation) {
            findViewById(R.id.mobile_rl).setVisibility(View.GONE);
            findViewById(R.id.line5_tv).setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void showMemberPointInfo(MemberPointChangeEvent event) {
        MemberInfo info = MemberInfo.getInstance();
        PointConfig pointConfig = info.getPointConfig();
        if (TextUtils.isEmpty(TMSharedPUtil.getTMUser(this).getMobile())&&info.getMobileEditTine()==0&&pointConfig.isPerfectInformationSwitch()&&pointConfig.getMobile()>0) {
            findViewById(R.id.mobile_hint_ll).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.mobile_hint_point_tv)).setText("+" + pointConfig.getMobile());
        }else{
            findViewById(R.id.mobile_hint_ll).setVisibility(View.GONE);
        }

    }

    /**
     * Each platform's hint shows only when that platform is unbound, its edit time is 0, the
     * perfect-information switch is on and its points are above 0. The points are stored for the
     * listeners, otherwise 0 is stored, so a toggle with no reward skips the reward dialog.
     */
    private void showThirdBindInfo(){
        // Set before the setChecked calls so the listeners they trigger do nothing.
        autoChange = true;
        weibo_switch.setChecked(weibo_switch_bind);
        wechat_switch.setChecked(wechat_switch_bind);
        qq_switch.setChecked(qq_switch_bind);
        MemberInfo memberInfo = MemberInfo.getInstance();
        PointConfig pointConfig = memberInfo.getPointConfig();
        if(!weibo_switch_bind&&memberInfo.getWbEditTime() == 0&&pointConfig.isPerfectInformationSwitch()&&pointConfig.getWb()>0){
            findViewById(R.id.weibo_point_ll).setVisibility(View.VISIBLE);
            weibo_point = pointConfig.getWb();
            ((TextView)findViewById(R.id.weibo_point)).setText( "+"+pointConfig.getWb());
        }else{
            findViewById(R.id.weibo_point_ll).setVisibility(View.GONE);
            weibo_point = 0;
        }
        if(!wechat_switch_bind&&memberInfo.getWxEditTime() == 0&&pointConfig.isPerfectInformationSwitch()&&pointConfig.getWx()>0){
            findViewById(R.id.wechat_point_ll).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.wechat_point)).setText( "+"+pointConfig.getWx());
            wechat_point = pointConfig.getWx();
        }else{
            findViewById(R.id.wechat_point_ll).setVisibility(View.GONE);
            wechat_point = 0;
        }
        if(!qq_switch_bind&&memberInfo.getQqEditTime() == 0&&pointConfig.isPerfectInformationSwitch()&&pointConfig.getQq()>0){
            findViewById(R.id.qq_point_ll).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.qq_point)).setText( "+"+pointConfig.getQq());
            qq_point = pointConfig.getQq();
        }else{
            findViewById(R.id.qq_point_ll).setVisibility(View.GONE);
            qq_point = 0;
        }
        // A platform name is shown only when it is bound and MemberInfo has a non-empty name for
        // it; otherwise the "未绑定" label is shown.
        if(weibo_switch_bind&&!TextUtils.isEmpty(memberInfo.getWbName())){
            weibo_name.setText(memberInfo.getWbName());
        }else {
            weibo_name.setText("未绑定");
        }
        if(qq_switch_bind&&!TextUtils.isEmpty(memberInfo.getQqName())){
            qq_name.setText(memberInfo.getQqName());
        }else {
            qq_name.setText("未绑定");
        }
        if(wechat_switch_bind&&!TextUtils.isEmpty(memberInfo.getWxName())){
            wechat_name.setText(memberInfo.getWxName());
        }else{
            wechat_name.setText("未绑定");
        }
        // Cleared last so that later user toggles reach thirdTMLoginUtil again.
        autoChange = false;
    }

    /**
     * 三方登录绑定或解绑
     */
    private void thirdTMLoginUtil(Boolean bind, int type){
        // bind is a Boolean and is unboxed here; true means the user turned the switch on.
        if(true == bind){
            // On success the auth info is stored in the field and message 0 goes to thirdMHandler,
            // which calls bindThirdLoginInfo on the handler's looper thread. On error or cancel a
            // toast is shown and refreshMessage turns the switch back off.
            LoginUtil.Login(type, this, new LoginUtil.LoginListener(){

                @Override
                public void onComplete(int type, HashMap<String, Object> authInfo) {
                    thirdhashMap = authInfo;
                    Message message = new Message();
                    message.what=0;
                    thirdMHandler.sendMessage(message);
                }

                @Override
                public void onError(int type, String errorMsg) {
                    Toast.makeText(AccountSecurityActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                    refreshMessage();
                }

                @Override
                public void onCancel(int type) {
                    Toast.makeText(AccountSecurityActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                    refreshMessage();
                }
            });
        } else {

            // Unbinding needs confirmation. The positive button sends the request; the negative
            // button dismisses and calls refreshMessage to turn the switch back on.
            new AlertDialog.Builder(AccountSecurityActivity.this)
                    .setMessage("解绑后将无法使用三方登录，你确定要解绑吗")
                    .setPositiveButton("解绑",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 解除绑定请求
                                    cancelBindInfo(type);
                                }
                            }
                    )
                    .setNegativeButton("取消", new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    refreshMessage();
                                }
                            }
                    )
                    .show();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler thirdMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    bindThirdLoginInfo(thirdhashMap);
                    break;
            }
        }
    };

    // 将三方登录信息绑定到当前账号
    private void bindThirdLoginInfo(HashMap<String, Object> thirdhashMap)
    {
        // authInfo must hold "type" and "sex" as Integer and "uid", "member_name", "openid" and
        // "head_pic" as String, or the casts fail. A missing "type" makes the unboxing comparisons
        // throw.
        TMEncryptBean mTMEncryptBean = new TMEncryptBean();
        JsonObject json = new JsonObject();
        json.addProperty("uid", (String) thirdhashMap.get("uid"));
        json.addProperty("type", (Integer) thirdhashMap.get("type"));
        json.addProperty("member_nickname", (String) thirdhashMap.get("member_name"));
        // WeChat (2) sends openid under both "openid" and "wxopenid"; QQ (1) and Weibo (3) send
        // uid as their openid key.
        if ((Integer) thirdhashMap.get("type") == 2) {
            json.addProperty("openid", (String) thirdhashMap.get("openid"));
            json.addProperty("wxopenid", (String) thirdhashMap.get("openid"));
        } else if ((Integer) thirdhashMap.get("type") == 1) {
            json.addProperty("qqopenid", (String) thirdhashMap.get("uid"));
        } else if ((Integer) thirdhashMap.get("type") == 3) {
            json.addProperty("wbopenid", (String) thirdhashMap.get("uid"));
        }
        json.addProperty("head_pic", (String) thirdhashMap.get("head_pic"));
        json.addProperty("sex", (Integer) thirdhashMap.get("sex"));
        json.addProperty("member_code", tmUser.getMember_code());
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        // A new TMEncryptBean supplies the encrypted header for this logged-in request.
        TMLoginedUserAjaxModelImpl.getInstance(this, mTMEncryptBean.getEncryptHeader()).bindOtherLoginInfo(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String str) {
                Log.d(TAG, "onNext: " + str);
                JsonObject jsonObject = new Gson().fromJson(str, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    Integer int_code = jsonObject.get("code").getAsInt();
                    // On 200 the member data is refreshed, which redraws the switches from the
                    // server's bind fields.
                    if (200 == int_code) {
//                        绑定成功，弹窗
                        getMemberInfoCommon();
                        // point came from the toggled switch; if the WeChat hint showed +20, point
                        // is 20 and the reward dialog shows 20. With no hint it is 0 and no dialog
                        // appears.
                        if(point>0){
                            showRewardDialog(DIALOG_GIFT_PICTURE, point,"绑定成功", null);
                        }
                    } else if (501 == int_code) {
//                        用户token过期重新登录
                        Toast.makeText(AccountSecurityActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        // Code 501 clears the cached user, tells subscribers with
                        // ModifyMemberSuccessEvent, and opens UserCenterActivity.
                        TMSharedPUtil.clearTMUser(AccountSecurityActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(AccountSecurityActivity.this, UserCenterActivity.class));
                    } else {
//                        返回异常
                        Toast.makeText(AccountSecurityActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        // Other codes show the server's "msg" and reset the switch. A reply with
                        // no code only shows a toast and leaves the switch as the user set it.
                        refreshMessage();
                    }
                } else {
//                    返回异常
                    Toast.makeText(AccountSecurityActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
//                请求失败
                Toast.makeText(AccountSecurityActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                // A failed request resets the switch; a cancelled one below does not.
                refreshMessage();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
//                取消
                Toast.makeText(AccountSecurityActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 刷新会员信息
     */
    public void getMemberInfoCommon() {
        // Fetches the member by member_code and, on 200 with data, replaces the cached user and
        // MemberInfo and then redraws the switches. Bind and unbind both rely on this to show
        // their result.
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String str) {
                        Log.d(TAG, "onNext: " + str);
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(str, JsonObject.class);
                        if (jsonObject != null && jsonObject.has("code")) {
                            Integer int_code = jsonObject.get("code").getAsInt();
                            if (200 == int_code) {
                                if (jsonObject.has("data")) {
                                    JsonObject mJsonObject = jsonObject.getAsJsonObject("data");
                                    if (mJsonObject != null) {
//                                        用户登陆信息的持久化
                                        mJsonObject.remove("create_time");
                                        TMUser mTMUser = gson.fromJson(mJsonObject.toString(), TMUser.class);
                                        mTMUser.setToken(tmUser.getToken());
                                        mTMUser.setCreate_time(tmUser.getCreate_time());
                                        TMSharedPUtil.saveTMUser(AccountSecurityActivity.this, mTMUser);
                                        // This event also reaches showMemberInfo, which reloads
                                        // the saved user and redraws the mobile row.
                                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                        Toast.makeText(AccountSecurityActivity.this, "成功", Toast.LENGTH_LONG).show();
                                        tmUser = TMSharedPUtil.getTMUser(AccountSecurityActivity.this);
                                        // MemberInfo is updated before refreshMessage so that
                                        // showThirdBindInfo reads the new platform names, edit
                                        // times and point config.
                                        MemberInfo.getInstance().parsingMessage(mJsonObject);
                                        refreshMessage();
                                    }
                                }
                            } else if (501 == int_code) {
//                                用户token过期重新登录
                                Toast.makeText(AccountSecurityActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                                TMSharedPUtil.clearTMUser(AccountSecurityActivity.this);
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                startActivity(new Intent(AccountSecurityActivity.this, UserCenterActivity.class));
                            } else {
//                                返回异常
                                Toast.makeText(AccountSecurityActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                                refreshMessage();
                            }
                        } else {
//                            返回异常
                            Toast.makeText(AccountSecurityActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        }

                    }

                    // A failure here only shows a toast; the switches keep whatever state the user
                    // left them in.
                    @Override
                    public void onError(Object tag, Throwable e) {
                        //                        请求失败
                        Toast.makeText(AccountSecurityActivity.this, "网络错误", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        //                        取消
                        Toast.makeText(AccountSecurityActivity.this, "请求取消", Toast.LENGTH_LONG).show();

                    }
                }
        );
    }
    /**
     * Asks the server to remove the binding for the given platform code. On 200 the member refresh
     * turns the switch off once the server has cleared that platform's field; other outcomes
     * follow the same 501, message and network-error handling as binding.
     */
    public void cancelBindInfo(int type) {
        TMEncryptBean mTMEncryptBean = new TMEncryptBean();
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("member_code", tmUser.getMember_code());
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        TMLoginedUserAjaxModelImpl.getInstance(this, mTMEncryptBean.getEncryptHeader()).cancelBindInfo(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String str) {
                Log.d(TAG, "onNext: " + str);
                JsonObject jsonObject = new Gson().fromJson(str, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    Integer int_code = jsonObject.get("code").getAsInt();
                    if (200 == int_code) {
                        // No reward dialog is shown after an unbind.
                        getMemberInfoCommon();
                    } else if (501 == int_code) {
//                        用户token过期重新登录
                        Toast.makeText(AccountSecurityActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(AccountSecurityActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(AccountSecurityActivity.this, UserCenterActivity.class));
                    } else {
//                        返回异常
                        Toast.makeText(AccountSecurityActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        refreshMessage();
                    }
                } else {
//                    返回异常
                    Toast.makeText(AccountSecurityActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
//                请求失败
                Toast.makeText(AccountSecurityActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                refreshMessage();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
//                取消
                Toast.makeText(AccountSecurityActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The click is reported to the tracker before handling; only the back row is acted on, by
        // closing this screen.
        AutoTrackerAgent.onViewClick(view);
        if (view.getId() == R.id.back_rl) {
            finish();
        }
    }

    private void modifyMobile() {
        startActivity(new Intent(this, BindMobileActivity.class));
    }

    private void modifyPassword() {
        startActivity(new Intent(this, ModifyPasswordMobileActivity.class));
    }

    private void goCancellation() {
        startActivity(new Intent(this, AccountCancellationActivity.class));
    }

    /**
     * Returns false and shows the no-rights dialog when edits are disallowed. The dialog is
     * created once and reused, and it is not shown again while it is already showing.
     */
    private boolean checkRights() {
        if (cantEditInformation) {
            if (dialogNoRights == null) {
                dialogNoRights = new DialogNoRights(this);
            }
            if (!dialogNoRights.isShowing()) {
                dialogNoRights.show();
            }
            return false;
        }
        return true;
    }

    private void setSwitchColor(SwitchCompat sw) {
        // themeColor is an ARGB int. An opaque color has alpha 0xff, which sets the sign bit, so
        // the value is negative and fails the > test. Then 0x4d000000 is added and the carry out
        // of the alpha byte is dropped. For example 0xFF2196F3 gives 0x4C2196F3. Only a positive
        // value above 0x4d000000 takes the subtraction, for example 0x602196F3 gives 0x132196F3.
        // 轨道颜色：主题色的 alpha 偏移 0x4d
        int trackColorLt = (themeColor > 0x4d000000)
                ? (themeColor - 0x4d000000)
                : (themeColor + 0x4d000000);
        // State sets are matched in order, so the checked set must come before the empty fallback
        // set. Checked thumbs use the theme color and unchecked thumbs use light gray 0xfff1f1f1.
        DrawableCompat.setTintList(
                sw.getThumbDrawable(),
                new ColorStateList(
                        new int[][] {new int[] {android.R.attr.state_checked}, new int[] {},},
                        new int[] {themeColor, 0xfff1f1f1}));


        // The checked track uses the alpha-shifted theme color computed above; the unchecked track
        // uses 0x4d2f2f2f.
        DrawableCompat.setTintList(
                sw.getTrackDrawable(),
                new ColorStateList(
                        new int[][] {new int[] {android.R.attr.state_checked}, new int[] {},},
                        new int[] {trackColorLt, 0x4d2f2f2f}));
    }
}

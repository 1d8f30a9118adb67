/*
 * Starts third-party sign-in for one platform and turns its result into the key map the listener
 * expects, passing the type number back on every callback.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import thirdparty.signin.PlatformSignIn;

/**
 * 三方登录：type 1 QQ，2 微信，3 微博
 */
public class LoginUtil {

    public interface LoginListener {
        /**
         * authInfo: "uid"、"openid"、"member_name"、"head_pic"（String），"type"、"sex"（Integer）
         */
        void onComplete(int type, HashMap<String, Object> authInfo);

        void onError(int type, String errorMsg);

        void onCancel(int type);
    }

    /**
     * type must be 1, 2 or 3, because it indexes both arrays at type - 1: type 2 selects "WeChat"
     * and WX_APP_ID, and any other value throws ArrayIndexOutOfBoundsException.
     */
    public static void Login(int type, Activity activity, LoginListener listener) {
        String platform = new String[]{"QQ", "WeChat", "Weibo"}[type - 1];
        String appId = new String[]{LoginConstant.QQ_APP_ID, LoginConstant.WX_APP_ID, LoginConstant.WB_APP_ID}[type - 1];
        PlatformSignIn.authorize(activity, platform, appId, new PlatformSignIn.Callback() {
            @Override
            public void onComplete(Map<String, Object> user) {
                // Platform keys are renamed: nickname becomes member_name, avatar becomes head_pic
                // and gender becomes sex, while uid and openid keep their names.
                HashMap<String, Object> authInfo = new HashMap<>();
                authInfo.put("uid", user.get("uid"));
                authInfo.put("openid", user.get("openid"));
                // Stored as a boxed Integer, matching the types documented on the listener.
                authInfo.put("type", type);
                authInfo.put("member_name", user.get("nickname"));
                authInfo.put("head_pic", user.get("avatar"));
                authInfo.put("sex", user.get("gender"));
                listener.onComplete(type, authInfo);
            }

            @Override
            public void onError(String message) {
                listener.onError(type, message);
            }

            @Override
            public void onCancel() {
                listener.onCancel(type);
            }
        });
    }
}

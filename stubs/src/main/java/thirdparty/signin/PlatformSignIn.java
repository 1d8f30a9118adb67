/*
 * Stand-in for the WeChat / QQ / Weibo sign-in SDKs (OAuth with the platform's app), which can't be
 * had here and are not rebuilt: for a configured app id it makes an identity for the platform on
 * this device and hands it back, on the main thread, as the SDKs do after the user agrees.
 */
package thirdparty.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformSignIn {

    public interface Callback {
        /** user: "uid", "openid", "nickname", "avatar" (String), "gender" (Integer, 0 unknown) */
        void onComplete(Map<String, Object> user);

        void onError(String message);

        void onCancel();
    }

    public static void authorize(Activity activity, String platform, String appId, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appId == null || appId.isEmpty()) {
            main.post(() -> callback.onError(platform + ": no app id"));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = UUID.nameUUIDFromBytes((platform + "/" + appId + "/" + device).getBytes()).toString().replace("-", "");
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("openid", uid);
        user.put("nickname", platform + " user " + uid.substring(0, 4));
        user.put("avatar", "");
        user.put("gender", 0);
        main.post(() -> callback.onComplete(user));
    }
}

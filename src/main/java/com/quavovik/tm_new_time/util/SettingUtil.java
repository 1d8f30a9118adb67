/*
 * Stateless singleton helper that appends the app's package name and version to a WebView's user
 * agent.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.smtt.sdk.WebSettings;

public class SettingUtil {

    private static final SettingUtil INSTANCE = new SettingUtil();

    public static SettingUtil getInstance() {
        return INSTANCE;
    }

    /** 在默认 UA 后加上 "包名/版本名"，网页借此认出 App */
    public void setUserAgent(Activity activity, WebSettings settings) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appMark = " " + activity.getPackageName() + "/" + version;
        String userAgent = settings.getUserAgentString();
        if (userAgent == null) {
            userAgent = "";
        }
        // The endsWith check stops repeated calls from stacking the mark. With package a.b at
        // version 1.2, the mark " a.b/1.2" is added once only.
        if (!userAgent.endsWith(appMark)) {
            settings.setUserAgentString(userAgent + appMark);
        }
    }
}

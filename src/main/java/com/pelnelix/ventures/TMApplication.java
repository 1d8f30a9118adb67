/*
 * Application entry point. On creation it first replaces the server address with a domain the user
 * saved. It then builds one TMToastStrategy, registers it with this Application, binds
 * TMToastStyle to it, and keeps it in a static field for getToastStrategy.
 */
package com.pelnelix.ventures;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.widget.toast.config.TMToastStrategy;
import com.pelnelix.ventures.widget.toast.style.TMToastStyle;

public class TMApplication extends Application {

    private static TMToastStrategy toastStrategy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate, so every later TMHttp request already uses the saved address.
        applySavedDomain();
        toastStrategy = new TMToastStrategy();
        toastStrategy.registerStrategy(this);
        toastStrategy.bindStyle(new TMToastStyle());
    }

    /**
     * DialogDomain 保存的 {"url", "hasUsed"} 的 url 在启动时作为服务器地址
     */
    private void applySavedDomain() {
        String saved = TMSharedP.getString(this, "domain", "domain");
        if (!TextUtils.isEmpty(saved)) {
            TMServerConfig.BASE_URL = GsonUtil.gson.fromJson(saved, JsonObject.class).get("url").getAsString();
        }
    }

    public static TMToastStrategy getToastStrategy() {
        return toastStrategy;
    }
}

/*
 * Holds the current site config in a process-wide singleton. setConfig keeps it in memory, copies
 * its alias labels into ServerConfig and saves it as JSON. getConfig falls back to that JSON when
 * memory is empty, for example after a restart. All access is synchronized on the one instance.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

/**
 * 当前站点配置：启动页取到首页配置后 setConfig，之后在内存和 "tm_qing_news" 文件中各存一份
 */
public class AppConfiger {
    private static final String SP = "tm_qing_news";
    private static final String KEY_CONFIG = "app_config";
    private static AppConfiger instance;
    private AppConfig.Config config;

    public static synchronized AppConfiger getInstance() {
        if (instance == null) {
            instance = new AppConfiger();
        }
        return instance;
    }

    public synchronized void setConfig(Context context, AppConfig.Config config) {
        use(config);
        TMSharedP.putString(context, SP, KEY_CONFIG, GsonUtil.gson.toJson(config));
    }

    /**
     * Every config that becomes current passes through here, which keeps the ServerConfig labels
     * in step with it.
     */
    private void use(AppConfig.Config config) {
        this.config = config;
        ServerConfig.topAlias = config.topAlias;
        ServerConfig.themeAlias = config.themeAlias;
    }

    /**
     * 没有保存过配置时为全部默认值的配置
     */
    public synchronized AppConfig.Config getConfig(Context context) {
        if (config == null) {
            String json = TMSharedP.getString(context, SP, KEY_CONFIG);
            if (TextUtils.isEmpty(json)) {
                // This default is neither cached nor copied into ServerConfig, so each call
                // returns a new object until a config is saved.
                return new AppConfig.Config();
            }
            use(GsonUtil.gson.fromJson(json, AppConfig.Config.class));
        }
        return config;
    }
}

/*
 * Requests that need no login, sent through a TMHttp client chosen at construction. getInstance
 * uses TMHttp.DEFAULT, and getInstanceStart uses TMHttp.withTimeouts with connect and read times
 * given in seconds. getConfigs sends a GET with an empty query, and login posts the given JSON
 * text.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.TMHttp;
import com.pelnelix.ventures.api.callback.RxStringCallback;

import java.util.HashMap;

/**
 * 无需登录的用户中心接口
 */
public class TMUserAjaxModelImpl {

    private final Context context;
    private final TMHttp http;

    private TMUserAjaxModelImpl(Context context, TMHttp http) {
        this.context = context.getApplicationContext();
        this.http = http;
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static TMUserAjaxModelImpl getInstance(Context context) {
        return new TMUserAjaxModelImpl(context, TMHttp.DEFAULT);
    }

    /**
     * 启动时使用：连接与读取超时（秒）较短
     */
    public static TMUserAjaxModelImpl getInstanceStart(Context context, int connectSeconds, int readSeconds) {
        return new TMUserAjaxModelImpl(context, TMHttp.withTimeouts(connectSeconds, readSeconds));
    }

    /**
     * 应用配置：{"code":200,"data":{"data":[{"key","value"}]}}
     */
    public void getConfigs(RxStringCallback callback) {
        http.get(context, "api/configs", new HashMap<>(), callback);
    }

    /**
     * 手机号密码登录：{"mobile","password"}，成功时 data 为会员信息（含 token）
     */
    public void login(String json, RxStringCallback callback) {
        // The JSON text is posted unchanged, so the caller builds the mobile and password body.
        http.postJson(context, "api/member/login", json, callback);
    }
}

/*
 * Implements the logged-in user-center calls by mapping each one to a path on a TMHttp client.
 * Reads go through get with a string query map; writes post the caller's JSON text unchanged
 * through postJson. Each factory call builds a new instance holding the application context and
 * either TMHttp.DEFAULT or the client returned by withHeaders, so the headers are fixed for that
 * instance. Results and errors reach the caller only through the RxStringCallback.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.TMHttp;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 需要登录的用户中心接口（请求头带 token），可另带签名头
 */
public class TMLoginedUserAjaxModelImpl implements TMLoginedUserAjaxModel {

    private final Context context;
    private final TMHttp http;

    private TMLoginedUserAjaxModelImpl(Context context, TMHttp http) {
        // Storing the application context keeps the instance from holding on to the calling
        // activity while requests run.
        this.context = context.getApplicationContext();
        this.http = http;
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context) {
        return new TMLoginedUserAjaxModelImpl(context, TMHttp.DEFAULT);
    }

    /**
     * 每个请求另带签名头（TMEncryptBean.getEncryptHeader()）
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context, Map<String, String> encryptHeader) {
        return new TMLoginedUserAjaxModelImpl(context, TMHttp.DEFAULT.withHeaders(encryptHeader));
    }

    /**
     * All GET calls pass through here, so each read uses this instance's client and headers.
     */
    private void get(String path, Map<String, String> query, RxStringCallback callback) {
        http.get(context, path, query, callback);
    }

    @Override
    public void getUserCenterFunctions(RxStringCallback callback) {
        get("api/usercenter/functions", new HashMap<>(), callback);
    }

    @Override
    public void getMemberInfoNew(String memberCode, RxStringCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        // memberCode is put into the query as given, null included.
        query.put("member_code", memberCode);
        get("api/member/info", query, callback);
    }

    @Override
    public void getCollectionAndHistoryCount(RxStringCallback callback) {
        get("api/member/counts", new HashMap<>(), callback);
    }

    @Override
    public void getNoticeCount(RxStringCallback callback) {
        get("api/member/notice_count", new HashMap<>(), callback);
    }

    @Override
    public void getStarList(int page, String memberCode, int pageSize, int type, RxStringCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        // The query map holds only strings, so numbers go through String.valueOf; for example,
        // page 2 becomes "2".
        query.put("page", String.valueOf(page));
        query.put("member_code", memberCode);
        query.put("page_size", String.valueOf(pageSize));
        query.put("type", String.valueOf(type));
        get("api/member/stars", query, callback);
    }

    @Override
    public void deleteStarList(String json, RxStringCallback callback) {
        // The json string is the request body as is; giving it the shape the interface describes
        // is up to the caller.
        http.postJson(context, "api/member/stars/delete", json, callback);
    }

    @Override
    public void clearCollection(String json, RxStringCallback callback) {
        http.postJson(context, "api/member/stars/clear", json, callback);
    }

    @Override
    public void getMessageStyle(RxStringCallback callback) {
        get("api/member/message_style", new HashMap<>(), callback);
    }

    @Override
    public void setMessageStyle(String json, RxStringCallback callback) {
        http.postJson(context, "api/member/message_style/set", json, callback);
    }

    @Override
    public void bindOtherLoginInfo(String json, RxStringCallback callback) {
        http.postJson(context, "api/member/bind", json, callback);
    }

    @Override
    public void cancelBindInfo(String json, RxStringCallback callback) {
        http.postJson(context, "api/member/unbind", json, callback);
    }
}

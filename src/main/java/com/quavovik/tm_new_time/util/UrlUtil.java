/*
 * Holds the entry-page address and splits a URL's query into a JSON object.
 */
package com.quavovik.tm_new_time.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;

public class UrlUtil {

    /** 入口页（nmentry.MainFragment 加载）；默认在服务器的 /nmg/index.html */
    public static String URL_NMG = TMServerConfig.BASE_URL + "/nmg/index.html";

    /** 地址的查询参数，名 -> 值；没有时为空对象 */
    public static JsonObject urlSplit(String url) {
        JsonObject params = new JsonObject();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.addProperty(name, uri.getQueryParameter(name));
        }
        return params;
    }
}

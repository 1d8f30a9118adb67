/*
 * Turns server-relative paths into full addresses on TMServerConfig.BASE_URL.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;

public class UrlUtil {

    /**
     * 服务器返回的图片或页面路径转为完整地址；已是 http(s) 地址或为空时原样返回
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        String base = TMServerConfig.BASE_URL;
        // A slash is inserted only when neither side has one, so "img/a.png" becomes BASE_URL +
        // "/img/a.png"; a string starting with "http" is left unchanged.
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }
}

package com.quavovik.tm_new_time.util;

import android.net.Uri;

public class AppUtil {

    /** 地址带 isNewJS=1 或 isnewjs=1 时用新 JS 容器 */
    public static boolean isNewJS(String url) {
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto:x have no query, and getQueryParameter throws on them, so
        // they count as false.
        if (!uri.isHierarchical()) {
            return false;
        }
        return "1".equals(uri.getQueryParameter("isNewJS")) || "1".equals(uri.getQueryParameter("isnewjs"));
    }
}

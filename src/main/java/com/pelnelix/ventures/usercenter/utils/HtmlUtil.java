/*
 * A throwaway WebView clears the shared cache, disk files included, and WebStorage then drops all
 * web storage; creating the WebView requires the main thread.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class HtmlUtil {

    /**
     * 清除 WebView 的缓存与网页存储
     */
    public static void clearWebViewCache(Context context) {
        new WebView(context).clearCache(true);
        WebStorage.getInstance().deleteAllData();
    }
}

/*
 * Singleton pool that hands out WebViews from a free list and tracks those in use. removeWebView
 * detaches and stops a WebView. If the pool handed it out, it is reset and returned to the free
 * list; otherwise it is destroyed.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用 WebView：getWebView 取一个空闲的（没有则新建），removeWebView 把它清空放回；
 * 不是这里给出的 WebView 直接销毁
 */
public class WebViewPool {

    private static final WebViewPool INSTANCE = new WebViewPool();

    private final List<WebView> free = new ArrayList<>();
    private final List<WebView> inUse = new ArrayList<>();

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public WebView getWebView(Context context) {
        // The most recently freed WebView is reused first. Its layout params are reset each time
        // so that it fills its new parent.
        WebView webView = free.isEmpty() ? new WebView(context) : free.remove(free.size() - 1);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inUse.add(webView);
        return webView;
    }

    public void removeWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        if (inUse.remove(webView)) {
            // Loading a blank page and clearing history stop the next user from seeing, or
            // navigating back to, the previous content.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            free.add(webView);
        } else {
            webView.destroy();
        }
    }
}

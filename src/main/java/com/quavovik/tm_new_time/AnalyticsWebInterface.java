/*
 * Bridges page calls to the current listener on the main thread. Each JavaScript-facing method
 * wraps its listener call in a Call and posts it to a main-looper handler. The listener is read
 * only when the posted task runs. A listener set with setListeners receives the calls, and calls
 * still pending after removeListener are dropped.
 */
package com.quavovik.tm_new_time;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 网页中的 JS 对象 "android"。网页调用这些方法（在 WebView 的 JS 线程上），
 * 这里转到主线程交给当前的监听者（承载网页的 Fragment）。
 * 网页消息的格式见 TMWebContainerFunction。
 */
public class AnalyticsWebInterface {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnalyticsWebListener listener;

    public void setListeners(AnalyticsWebListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    /** 网页发给原生的命令，JSON：{"method": "...", "data": {...}} */
    @JavascriptInterface
    public void postMessage(String message) {
        onMain(l -> l.onPostMessage(message));
    }

    @JavascriptInterface
    public void startLoadingAnimated() {
        onMain(AnalyticsWebListener::startLoadingAnimated);
    }

    @JavascriptInterface
    public void stopLoadingAnimated() {
        onMain(AnalyticsWebListener::stopLoadingAnimated);
    }

    /** 1 为一级页面（显示底部导航），其他为下级页面 */
    @JavascriptInterface
    public void onWebPageLevelChanged(int level) {
        onMain(l -> l.onWebPageLevelChanged(level));
    }

    /**
     * Copying the field into a local once means the null check and the call see the same listener,
     * even if the field is replaced meanwhile.
     */
    private void onMain(Call call) {
        handler.post(() -> {
            AnalyticsWebListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    private interface Call {
        void on(AnalyticsWebListener listener);
    }

    public interface AnalyticsWebListener {
        void startLoadingAnimated();

        void stopLoadingAnimated();

        void onPostMessage(String message);

        void onWebPageLevelChanged(int level);
    }
}

/*
 * Shows a toast by passing the text to the strategy returned by TMApplication.getToastStrategy().
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.TMApplication;

public class ToastUtils {

    /**
     * 通过应用注册的 toast 策略显示
     */
    public static void showToast(Context context, String text) {
        TMApplication.getToastStrategy().showToast(text);
    }
}

/*
 * Contract for a toast strategy: it is registered with the application, bound to a style, and then
 * creates, shows and cancels toasts.
 */
package com.pelnelix.ventures.widget.toast.inf;

import android.app.Application;

import com.pelnelix.ventures.widget.toast.XToast;

/**
 * 吐司显示策略
 */
public interface TMIToastStrategy {
    void registerStrategy(Application application);

    void bindStyle(TMIToastStyle<?> style);

    XToast<?> createToast(Application application);

    void showToast(CharSequence text);

    void cancelToast();
}

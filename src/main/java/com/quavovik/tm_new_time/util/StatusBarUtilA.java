/*
 * Forwards to the shared status-bar helper, so these pages get the same status-bar treatment as
 * the other module.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;

import com.quavovik.tm_own_find.utils.StatusBarUtil;

public class StatusBarUtilA {

    /** 与发现模块相同的沉浸式状态栏 */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        StatusBarUtil.translucentStatusBar(activity, hideStatusBarBackground);
    }
}

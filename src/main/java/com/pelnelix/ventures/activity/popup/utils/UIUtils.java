/*
 * Screen sizes in pixels, read from the display metrics. The long and short sides stay the same
 * whatever the orientation.
 */
package com.pelnelix.ventures.activity.popup.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，单位 px
 */
public class UIUtils {

    /** 屏幕长边（竖屏时的高） */
    public static int getScreenLongSideLength(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080x2340 in portrait and 2340x1080 in landscape both give 2340.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** 屏幕短边（竖屏时的宽） */
    public static int getScreenShortSideLength(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** 状态栏高度，取不到时为 0 */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name at run time.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}

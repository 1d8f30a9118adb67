/*
 * Reads the application's display label from its application info and returns it as a string.
 */
package com.quavovik.permissionlib;

import android.content.Context;

public class AndroidUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

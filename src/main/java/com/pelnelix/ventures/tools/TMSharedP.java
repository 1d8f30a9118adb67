/*
 * Static helpers over private-mode SharedPreferences files, taking the Context, file name and key
 * in turn. Each call looks the file up by name. Writes go through apply, so they reach memory at
 * once and are saved to disk in the background.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，参数依次为 Context、文件名、键
 */
public class TMSharedP {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return get(context, file).edit();
    }

    public static String getString(Context context, String file, String key) {
        // A missing key reads as the empty string.
        return get(context, file).getString(key, "");
    }

    public static int getInt(Context context, String file, String key) {
        // A missing key reads as 0.
        return get(context, file).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        // A missing key reads as false.
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return get(context, file).getBoolean(key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return get(context, file).getLong(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        // apply returns at once and reports no write failure to the caller.
        getEditor(context, file).putInt(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        getEditor(context, file).putString(key, value).apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        getEditor(context, file).putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String file, String key, long value) {
        getEditor(context, file).putLong(key, value).apply();
    }
}

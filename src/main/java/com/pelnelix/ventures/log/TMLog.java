/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into "null", so Log
 * never receives null.
 */
package com.pelnelix.ventures.log;

import android.util.Log;

public class TMLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

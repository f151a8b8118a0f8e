/*
 * Writes error and debug lines to the Android log with no debug switch; errors use the caller's
 * tag and debug lines the fixed tag.
 */
package com.melrevel.wuye.utils;

import android.util.Log;

/**
 * Tagged log of errors and debug lines.
 */
public class Logger {

    private static final String TAG = "wuye";

    public static void e(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

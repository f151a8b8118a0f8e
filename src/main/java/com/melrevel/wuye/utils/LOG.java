package com.melrevel.wuye.utils;

import android.util.Log;

/**
 * Debug log of the app. test() writes only while DEBUG is on (Constant sets it from is_test).
 */
public class LOG {

    private static final String TAG = "wuye";

    public static boolean DEBUG = false;

    public static void test(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    // Always written: the crash handler uses it.
    public static void log(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}

/*
 * Small helpers for inflating layouts, checking collections and choosing the phone call action.
 */
package com.melrevel.wuye.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collection;

public class Util {

    public static View inflate(Context context, int layoutId) {
        // With a null parent, the layout params of the XML root are not applied until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    // Null or empty.
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    // ACTION_CALL needs the CALL_PHONE permission; without it the dialer opens instead.
    public static String callAction(Context context) {
        // Below Android 6.0 there are no runtime permissions, so ACTION_CALL is returned without a
        // check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_DIAL : Intent.ACTION_CALL;
    }
}

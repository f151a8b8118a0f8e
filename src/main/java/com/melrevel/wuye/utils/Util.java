package com.melrevel.wuye.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collection;

public class Util {

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    // Null or empty.
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}

/*
 * Formats dates with one pattern shared by both methods. setFm changes that pattern for every
 * later call. fromatTime parses its input with Date.parse and returns null if parsing fails.
 */
package com.melrevel.wuye.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimeUtils {
    private static String fm = "yyyy-MM-dd HH:mm:ss";

    public static void setFm(String fm) {
        MyTimeUtils.fm = fm;
    }

    public static String fromatTime(String time) {
        String s = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(fm);
            s = sdf.format(new Date(Date.parse(time)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    public static String getCurTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(fm);
        return sdf.format(new Date());
    }
}

package com.melrevel.wuye.xungeng;

import java.text.SimpleDateFormat;

public class BaiDuCommonUtil {

    // A fix at 0,0 means the trace service had no location.
    public static boolean isZeroPoint(double latitude, double longitude) {
        return Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to seconds since 1970; 0 when the text can't be read.
     */
    public static long toTimeStamp(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    // Now, in seconds.
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }
}

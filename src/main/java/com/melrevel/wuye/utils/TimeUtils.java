package com.melrevel.wuye.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    // Stored times (allowJoinUrl_<guid>) are written and parsed with this pattern.
    public static final String fm = "yyyy-MM-dd HH:mm:ss";

    // Paid-at time on the payment result.
    public static final String payFm = "yyyy-MM-dd HH:mm";

    public static String getCurTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Patrol window time for display: the seconds are dropped ("08:30:00" -> "08:30",
     * "2024-05-01 08:30:00" -> "2024-05-01 08:30"). Null gives "".
     */
    public static String formatXGTime(String time) {
        if (time == null) {
            return "";
        }
        if (time.matches(".*\\d{1,2}:\\d{2}:\\d{2}")) {
            return time.substring(0, time.length() - 3);
        }
        return time;
    }
}

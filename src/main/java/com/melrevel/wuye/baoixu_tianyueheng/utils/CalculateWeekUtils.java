/*
 * Turns a "yyyy-MM-dd" date string into a Chinese weekday label. It parses the string into a
 * Calendar and appends the matching day character to the "星期" prefix.
 */
package com.melrevel.wuye.baoixu_tianyueheng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 根据日期计算星期几
 */
public class CalculateWeekUtils {
    public static String getWeek(String date) {
        String Week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the exception is only printed and the Calendar keeps the current
            // time, so the label describes today instead of the requested date.
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Sunday gives 1 and
        // the result "星期日".
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;

    }
}

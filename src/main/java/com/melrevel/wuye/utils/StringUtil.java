/*
 * Checks strings for emptiness, treating null the same as an empty string.
 */
package com.melrevel.wuye.utils;

public class StringUtil {

    // Null or "".
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

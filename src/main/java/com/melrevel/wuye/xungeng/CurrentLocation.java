package com.melrevel.wuye.xungeng;

/**
 * The latest location fix of the patrol screen (map coordinates; locTime in seconds).
 */
public class CurrentLocation {

    public static long locTime = 0;

    public static double latitude = 0;

    public static double longitude = 0;
}

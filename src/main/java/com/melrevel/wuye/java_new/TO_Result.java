/*
 * Holds a single validity flag for a returned result.
 */
package com.melrevel.wuye.java_new;

/**
 * 返回数据
 */
public class TO_Result {
    public boolean valid;// 返回值是否valid
}

/*
 * A Serializable base class with two public String fields that are read and written directly.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public String extraName;
    public String extraId;
}

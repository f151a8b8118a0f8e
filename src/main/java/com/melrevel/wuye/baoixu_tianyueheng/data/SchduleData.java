/*
 * Holds a schedule centre's numeric id and name with getters and setters; id reads 0 until it is
 * set.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

/**
 * One schedule centre: {"id":1,"scheduleName":".."}.
 */
public class SchduleData {
    private int id;
    private String scheduleName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }
}

/*
 * Serves both as the organize list answer and as its items: organizes holds the array, and each
 * item carries an int id and a name. Being Serializable lets a list of items be put into an Intent
 * extra.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.io.Serializable;

/**
 * Organizations of the chart: {"organizes":[{"id":1,"organizeName":".."},..]}; items travel in
 * the "orgList" extra.
 */
public class Organize implements Serializable {
    private Organize[] organizes;
    private int id;
    private String organizeName;

    public Organize() {
    }

    public Organize[] getOrganizes() {
        return organizes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }
}

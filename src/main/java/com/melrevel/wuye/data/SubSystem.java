/*
 * Holds an array of subsystem strings. The reference is stored and returned as given, not copied,
 * and toString renders it as, for example, [a, b].
 */
package com.melrevel.wuye.data;

import java.util.Arrays;

public class SubSystem {
    String[] subSystem;

    public SubSystem(String[] subSystem) {
        this.subSystem = subSystem;
    }

    public String[] getSubSystem() {
        return subSystem;
    }

    public void setSubSystem(String[] subSystem) {
        this.subSystem = subSystem;
    }

    @Override
    public String toString() {
        return Arrays.toString(subSystem);
    }
}

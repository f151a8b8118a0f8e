/*
 * Holds the permissions and roles granted to a user and maps a function name to a numeric
 * permission level. getType finds the first entry whose name matches, then converts its type
 * string to an int.
 */
package com.melrevel.wuye.data;

import java.util.Arrays;

public class TO_Permission {
    public Permission[] permissions;
    public String[] roles;
    public boolean authentication;
    public static class Permission{
        public String permission;
        public String permissionType;
        @Override
        public String toString() {
            return "Permission{" +
                    "permission='" + permission + '\'' +
                    ", permissionType='" + permissionType + '\'' +
                    '}';
        }
    }

    public int getType(String function) {
        String reslut = getPermissionType(function);
        return getPermissionTypeInt(reslut);
    }

    public String getPermissionType(String function) {
        if (permissions == null) {
            return null;
        }
        for (Permission p : permissions) {
            // Null entries and null names are skipped. With duplicate names, the first match wins.
            if (p != null && p.permission != null && p.permission.equals(function)) {
                return p.permissionType;
            }
        }
        return null;
    }

    /**
     * Maps ICON to 0, QUERY to 1 and ACCESS to 2. Null or any other string, including lowercase
     * "icon", gives -1, the same result as a function with no entry.
     */
    public int getPermissionTypeInt(String type) {
        if (type==null){
            return -1;
        }
        if (type.equals("ICON")) {
            return 0;
        }else if (type.equals("QUERY")) {
            return 1;
        }else if (type.equals("ACCESS")) {
            return 2;
        }
        return -1;
    }

    /**
     * The authentication flag is not part of this text.
     */
    @Override
    public String toString() {
        return "TO_Permission{" +
                "permissions=" + Arrays.toString(permissions) +
                "roles=" + Arrays.toString(roles) +
                '}';
    }
}

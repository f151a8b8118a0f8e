package com.melrevel.wuye.data;

import java.util.List;

/**
 * Permissions the user holds in one organization:
 * {"permissions":[{"permission":"repair-task-schedule"},..]}. Kept inside TO_User.
 */
public class OrganizationPermissionEntity {
    private List<Permission> permissions;

    public List<Permission> getPermissions() {
        return permissions;
    }

    /**
     * The permission with exactly this code, or null when it is not held.
     */
    public Permission find(String key) {
        if (permissions == null || key == null) {
            return null;
        }
        for (Permission p : permissions) {
            if (p != null && key.equals(p.getPermission())) {
                return p;
            }
        }
        return null;
    }

    /**
     * key lists alternatives separated by "|": the first one held, or null when none is.
     */
    public Permission findOr(String key) {
        if (key == null) {
            return null;
        }
        for (String one : key.split("\\|")) {
            Permission p = find(one.trim());
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    public static class Permission {
        private String permission;

        public String getPermission() {
            return permission;
        }
    }
}

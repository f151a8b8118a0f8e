/*
 * Aggregates a user's profile, house and community details, account, role, and permission objects.
 * Most state is held in public fields set by other code. The methods only guard lookups on the
 * organization and permission entities, returning null when an entity is missing so that callers
 * need not check it themselves.
 */
package com.melrevel.wuye.data;

import com.melrevel.wuye.utils.Util;

public class TO_User extends DataTO {
    public String build;
    public String address;
    public String area;
    public String units;
    public String houseGuid;
    public String communityGuid;
    public String houseDesc;
    public String communityDesc;

    public String cid;
    public String tel;
    public String uid;

    public String userGuid;

    public String avatar;
    public String workStatus;
    public String nickname;
    public TO_Permission permission;
    public User user;
    public String userRole;


    public String house_number;
    public String house_guid;

    public Role role;

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * User is static and can be created on its own. Role below is an inner class, so each Role
     * needs an enclosing TO_User instance to be created.
     */
    public static class User {
        public String userGuid;
        public String mobile;
        public String token;
        public String type;
        public String state;
        public String pwd;
        public String nickName;
        public String avatar;
        public String uid;
        public String userName;

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            return "User{" +
                    "userGuid='" + userGuid + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", token='" + token + '\'' +
                    ", type='" + type + '\'' +
                    ", state='" + state + '\'' +
                    ", pwd='" + pwd + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", uid='" + uid + '\'' +
                    ", userName='" + userName + '\'' +
                    '}';
        }
    }

    public class Role {
        public String etag;
        public String id;
        public String role;
        public String description;
    }

    public OrganizationEntity organizationEntity;

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Null means either that no organization entity is set or that firstUsable() returned null.
     */
    public OrganizationEntity.OrganizationRole firstOrganization() {
        if (organizationEntity == null) {
            return null;
        }
        return organizationEntity.firstUsable();
    }

    public OrganizationPermissionEntity organizationPermissionEntity;

    /**
     * Returns null both when the entity is missing and when its permissions are empty according to
     * Util.isEmpty, so find() only runs on a non-empty set.
     */
    public OrganizationPermissionEntity.Permission findOrganizationPermission(String key) {
        if (organizationPermissionEntity == null || Util.isEmpty(organizationPermissionEntity.getPermissions())) {
            return null;
        }else {
            return organizationPermissionEntity.find(key);
        }
    }
    /**
     * Uses the same guards as findOrganizationPermission but delegates to findOr instead of find.
     */
    public OrganizationPermissionEntity.Permission findOrganizationPermissionOr(String key) {
        if (organizationPermissionEntity == null || Util.isEmpty(organizationPermissionEntity.getPermissions())) {
            return null;
        }else {
            return organizationPermissionEntity.findOr(key);
        }
    }
    public int count;
}

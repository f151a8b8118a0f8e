package com.melrevel.wuye.data;

import java.util.List;

/**
 * The user's organizations in the chime sub-system:
 * {"organizations":[{"organizationGuid":"..","usable":true},..]}. Kept inside TO_User.
 */
public class OrganizationEntity {
    private List<OrganizationRole> organizations;

    /**
     * The first usable organization with a guid, or null when there is none.
     */
    public OrganizationRole firstUsable() {
        if (organizations == null) {
            return null;
        }
        for (OrganizationRole role : organizations) {
            if (role != null && role.isUsable() && role.getOrganizationGuid() != null
                    && role.getOrganizationGuid().length() > 0) {
                return role;
            }
        }
        return null;
    }

    public static class OrganizationRole {
        private String organizationGuid;
        private boolean usable;

        public String getOrganizationGuid() {
            return organizationGuid;
        }

        public boolean isUsable() {
            return usable;
        }
    }
}

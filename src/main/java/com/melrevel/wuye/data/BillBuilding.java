/*
 * Data holder for a user's building records used in property bill payment. A BillBuilding wraps
 * one ProjectUserBean, which carries a list of BuildingDescBean entries along with a building-list
 * string, an etag and a creation time. Each BuildingDescBean can build two display strings: the
 * community name with an optional area suffix, and the building number with a "号楼" suffix. All
 * other members are plain getters and setters.
 */
package com.melrevel.wuye.data;

import android.text.TextUtils;

import com.melrevel.wuye.baoixu_tianyueheng.data.BaseBean;

import java.util.List;

/**
 * 物业缴费住宅信息
 *
 */

public class BillBuilding extends BaseBean {

    /**
     * Single nested payload object; null until it is set.
     */
    private ProjectUserBean projectUser;

    public ProjectUserBean getProjectUser() {
        return projectUser;
    }

    public void setProjectUser(ProjectUserBean projectUser) {
        this.projectUser = projectUser;
    }

    /**
     * Static nested class, so it can be created without an outer BillBuilding instance.
     */
    public static class ProjectUserBean {

        /**
         * Kept as a raw string, separate from the structured buildingDesc list below.
         */
        private String buildingList;
        private String etag;
        private String gmtCreate;
        private List<BuildingDescBean> buildingDesc;

        public String getBuildingList() {
            return buildingList;
        }

        public void setBuildingList(String buildingList) {
            this.buildingList = buildingList;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public List<BuildingDescBean> getBuildingDesc() {
            return buildingDesc;
        }

        public void setBuildingDesc(List<BuildingDescBean> buildingDesc) {
            this.buildingDesc = buildingDesc;
        }

        /**
         * One building entry with its area and community identifiers and names.
         */
        public static class BuildingDescBean {

            private String buildingName;
            private String areaId;
            private String areaName;
            private String communityGuid;
            private String communityName;
            private String buildingId;

            public String getBuildingName() {
                return buildingName;
            }

            public void setBuildingName(String buildingName) {
                this.buildingName = buildingName;
            }

            public String getAreaId() {
                return areaId;
            }

            public void setAreaId(String areaId) {
                this.areaId = areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public String getCommunityGuid() {
                return communityGuid;
            }

            public void setCommunityGuid(String communityGuid) {
                this.communityGuid = communityGuid;
            }

            public String getCommunityName() {
                return communityName;
            }

            public void setCommunityName(String communityName) {
                this.communityName = communityName;
            }

            public String getBuildingId() {
                return buildingId;
            }

            public void setBuildingId(String buildingId) {
                this.buildingId = buildingId;
            }

            /**
             * 获取社区地址信息
             */
            public String getCommunityFullName() {
                // communityName is always appended first. If it is null, StringBuilder.append
                // writes the text "null".
                StringBuilder buffer = new StringBuilder();
                buffer.append(communityName);
                // The area is added only when it is non-empty and, after trimming, not "无". For
                // example, community "X" with area "东" gives "X东区", while area " 无 " gives just
                // "X".
                if (!TextUtils.isEmpty(areaName) && !"无".equals(areaName.trim())) {
                    buffer.append(areaName);
                    buffer.append("区");
                }
                return buffer.toString();
            }

            /**
             * 获取楼牌号信息
             */
            public String getBuildingFullName() {
                StringBuilder buffer = new StringBuilder();
                // For example "3" gives "3号楼". A null or empty buildingName gives an empty string.
                if (!TextUtils.isEmpty(buildingName)) {
                    buffer.append(buildingName);
                    buffer.append("号楼");
                }
                return buffer.toString();
            }
        }
    }
}

/*
 * Holds a list of per-house bill statistics, where each entry ties a house's guid and number to
 * its area, building, unit and community ids and names, plus a bill count. Only getCommunityName
 * alters a value, turning an empty community name into the 无 placeholder.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import android.text.TextUtils;

import java.util.List;

/**
 * It does not extend BaseBean, so it carries no extraId or extraName, which Building, Unit and
 * UserHouse fill in their setters.
 */
public class BuildBill {
    private List<BillStatisticsVoBean> billStatisticsVo;

    public List<BillStatisticsVoBean> getBillStatisticsVo() {
        return billStatisticsVo;
    }

    public void setBillStatisticsVo(List<BillStatisticsVoBean> billStatisticsVo) {
        this.billStatisticsVo = billStatisticsVo;
    }

    public static class BillStatisticsVoBean {
        /**
         * The ids are ints that read 0 when never set, so a 0 cannot be told apart from a missing
         * id.
         */
        private int areaId;
        private int unitId;
        private String houseGuid;
        private String houseNo;
        private String unitName;
        /**
         * A per-house count kept as given; nothing here sums it across houses.
         */
        private int billCount;
        private int buildingId;
        private String buildingName;
        private String communityGuid;
        private String communityName;
        private String areaName;

        public String getHouseGuid() {
            return houseGuid;
        }

        public void setHouseGuid(String houseGuid) {
            this.houseGuid = houseGuid;
        }

        public String getHouseNo() {
            return houseNo;
        }

        public void setHouseNo(String houseNo) {
            this.houseNo = houseNo;
        }

        public int getUnitId() {
            return unitId;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public int getBillCount() {
            return billCount;
        }

        public void setBillCount(int billCount) {
            this.billCount = billCount;
        }

        public int getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(int buildingId) {
            this.buildingId = buildingId;
        }

        public String getCommunityGuid() {
            return communityGuid;
        }

        public void setCommunityGuid(String communityGuid) {
            this.communityGuid = communityGuid;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getCommunityName() {
            // TextUtils.isEmpty is true for both null and "", so either becomes "无". A name made
            // only of spaces is returned unchanged, and the other name getters return null as is.
            return TextUtils.isEmpty(communityName) ? "无" : communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}

/*
 * Wraps a list of houses, each a UserHouse extended with a bill count. House also builds a
 * readable address by joining the community, area, building and unit names, using the fields it
 * inherits from UserHouse.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import android.text.TextUtils;

import java.util.List;

public class BillTask extends BaseBean {
    private List<House> house;

    public List<House> getHouse() {
        return house;
    }

    public void setHouse(List<House> house) {
        this.house = house;
    }

    /**
     * Reads the protected UserHouse fields directly; its toString leaves out the private houses
     * list and the inherited extra fields.
     */
    public static class House extends UserHouse {
        private int billCount;

        @Override
        public String toString() {
            return "House{" +
                    "appId='" + appId + '\'' +
                    ", houseNo='" + houseNo + '\'' +
                    ", etag='" + etag + '\'' +
                    ", housePinYin='" + housePinYin + '\'' +
                    ", id=" + id +
                    ", gmtCreate='" + gmtCreate + '\'' +
                    ", houseGuid='" + houseGuid + '\'' +
                    ", billCount=" + billCount +
                    ", community=" + community +
                    ", area=" + area +
                    ", building=" + building +
                    ", unit=" + unit +
                    '}';
        }

        public int getBillCount() {
            return billCount;
        }

        public void setBillCount(int billCount) {
            this.billCount = billCount;
        }

        //由小区、区、楼栋、单元名称组成的地址，跳过为空或为“无”的部分
        public String getHouseAddress() {
            // Example: community "A", area "2", building "无", unit "3" gives "A2区3单元". The
            // community name is appended with no check, and community, area, building and unit
            // must all be non-null, or the getter calls throw NullPointerException.
            StringBuilder houseAddress = new StringBuilder();
            houseAddress.append(community.getCommunityName());
            // The trim applies only to the 无 test, so " 无 " is skipped, while a kept name such as
            // " 2" is appended with its spaces.
            if (!TextUtils.isEmpty(area.getAreaName()) && !"无".equals(area.getAreaName().trim())) {
                houseAddress.append(area.getAreaName() + "区");
            }
            if (!TextUtils.isEmpty(building.getBuildingName()) && !"无".equals(building.getBuildingName().trim())) {
                houseAddress.append(building.getBuildingName() + "楼");
            }
            if (!TextUtils.isEmpty(unit.getUnitName()) && !"无".equals(unit.getUnitName().trim())) {
                houseAddress.append(unit.getUnitName() + "单元");
            }
            return houseAddress.toString();
        }
    }
}

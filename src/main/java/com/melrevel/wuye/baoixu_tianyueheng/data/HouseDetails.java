/*
 * Wraps a single HouseBean whose only field is the house description. When the answer has no house
 * object, getHouse returns null.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

/**
 * One house: {"house":{"houseDesc":".."}}.
 */
public class HouseDetails {
    private HouseBean house;

    public HouseBean getHouse() {
        return house;
    }

    public void setHouse(HouseBean house) {
        this.house = house;
    }

    public static class HouseBean {
        private String houseDesc;

        public String getHouseDesc() {
            return houseDesc;
        }

        public void setHouseDesc(String houseDesc) {
            this.houseDesc = houseDesc;
        }
    }
}

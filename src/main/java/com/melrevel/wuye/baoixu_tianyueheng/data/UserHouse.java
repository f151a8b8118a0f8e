/*
 * Describes a house with its number, guid, pinyin, etag, create time and linked community, area,
 * building and unit, or a list of houses in houses. setHouseNo mirrors the number into extraName,
 * and setHouseGuid mirrors the guid, not the int id, into extraId. Most fields are protected, so
 * subclasses such as BillTask.House read them directly.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

public class UserHouse extends BaseBean {

    protected String appId;
    protected String houseNo;
    protected String etag;
    protected String housePinYin;
    /**
     * houses is the only private field, so subclasses cannot read it directly, and
     * BillTask.House's toString leaves it out.
     */
    private List<UserHouse> houses;
    protected int id;
    protected String gmtCreate;
    protected String houseGuid;
    /**
     * community, area, building and unit stay null until set, and BillTask.House.getHouseAddress
     * dereferences all four.
     */
    protected CommunityData community;
    protected Area area;
    protected Building building;
    protected Unit unit;

    public void setHouses(List<UserHouse> houses) {
        this.houses = houses;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
        this.extraName = houseNo;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setHousePinYin(String housePinYin) {
        this.housePinYin = housePinYin;
    }

    /**
     * Unlike in Building and Unit, setting the int id here does not touch extraId, which follows
     * houseGuid instead.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
        this.extraId = houseGuid;
    }

    public void setCommunity(CommunityData communityData) {
        this.community = communityData;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public List<UserHouse> getHouses() {
        return houses;
    }

    public String getAppId() {
        return appId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getEtag() {
        return etag;
    }

    public String getHousePinYin() {
        return housePinYin;
    }

    public int getId() {
        return id;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getHouseGuid() {
        return houseGuid;
    }

    public CommunityData getCommunity() {
        return community;
    }

    public Area getArea() {
        return area;
    }

    public Building getBuilding() {
        return building;
    }

    public Unit getUnit() {
        return unit;
    }

    /**
     * Prints the linked objects through their own toString, so the nested Building output includes
     * its child buildings list.
     */
    @Override
    public String toString() {
        return "UserHouse{" +
                "houses=" + houses +
                ", appId='" + appId + '\'' +
                ", houseNo='" + houseNo + '\'' +
                ", etag='" + etag + '\'' +
                ", housePinYin='" + housePinYin + '\'' +
                ", id=" + id +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", houseGuid='" + houseGuid + '\'' +
                ", community=" + community +
                ", area=" + area +
                ", building=" + building +
                ", unit=" + unit +
                '}';
    }
}

/*
 * Holds one area record and its child areas, filled in through setters. Two setters also copy
 * their value into the inherited extraName and extraId, so code reading those BaseBean fields sees
 * the area's name and id without knowing about Area.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

public class Area extends BaseBean {

    /**
     * Child areas of the same type, so areas can nest to any depth; null until setAreas is called.
     */
    private List<Area> areas;
    private String areaName;
    private String areaPinYin;
    private String communityGuid;
    private String etagl;
    private String gmtCreate;
    private int id;
    private String tenantCode;

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
        // Mirrors the name into the inherited extraName so the two stay equal.
        extraName = areaName;
    }

    public void setAreaPinYin(String areaPinYin) {
        this.areaPinYin = areaPinYin;
    }

    public void setCommunityGuid(String communityGuid) {
        this.communityGuid = communityGuid;
    }

    public void setEtagl(String etagl) {
        this.etagl = etagl;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(int id) {
        this.id = id;
        // Stores the id as text in the inherited extraId, e.g. setId(42) gives extraId "42";
        // without this call, id stays 0 and extraId keeps whatever BaseBean gave it.
        extraId = String.valueOf(id);
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaPinYin() {
        return areaPinYin;
    }

    public String getCommunityGuid() {
        return communityGuid;
    }

    public String getEtagl() {
        return etagl;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public int getId() {
        return id;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    /**
     * Prints the nested list too, which formats each child Area through this same method, so deep
     * trees give long output.
     */
    @Override
    public String toString() {
        return "Area{" +
                "areas=" + areas +
                ", areaName='" + areaName + '\'' +
                ", areaPinYin='" + areaPinYin + '\'' +
                ", communityGuid='" + communityGuid + '\'' +
                ", etagl='" + etagl + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", id=" + id +
                ", tenantCode='" + tenantCode + '\'' +
                '}';
    }
}

/*
 * Describes one building, or a list of buildings in the buildings field, with id, area id, name,
 * pinyin, etag, create time and tenant code. Two setters also write inherited BaseBean fields:
 * setBuildingName mirrors the name into extraName, and setId mirrors the id as a string into
 * extraId. Those mirrors stay in step only when values arrive through these setters.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

public class Building extends BaseBean {
    /**
     * Nests further Building objects of the same type; each child fills its own extra fields
     * through its own setters.
     */
    private List<Building> buildings;
    private int areaId;
    private String buildingName;
    private String buildingPinYin;
    private String etag;
    private String gmtCreate;
    private int id;
    private String tenantCode;

    public void setBuildings(List<Building> buildings) {
        this.buildings = buildings;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
        this.extraName = buildingName;
    }

    public void setBuildingPinYin(String buildingPinYin) {
        this.buildingPinYin = buildingPinYin;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(int id) {
        this.id = id;
        // setId(12) stores 12 and sets extraId to "12".
        this.extraId = String.valueOf(id);
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public List<Building> getBuildings() {
        return buildings;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getBuildingPinYin() {
        return buildingPinYin;
    }

    public String getEtag() {
        return etag;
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
     * extraName and extraId are not printed, so this output cannot show whether the mirrored
     * values match.
     */
    @Override
    public String toString() {
        return "Building{" +
                "buildings=" + buildings +
                ", areaId=" + areaId +
                ", buildingName='" + buildingName + '\'' +
                ", buildingPinYin='" + buildingPinYin + '\'' +
                ", etag='" + etag + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", id=" + id +
                ", tenantCode='" + tenantCode + '\'' +
                '}';
    }
}

/*
 * Describes one unit of a building, or a list of units in units, with id, name, pinyin, etag,
 * tenant code, create time and building id. setUnitName mirrors the name into extraName, and setId
 * mirrors the id as a string into extraId.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

public class Unit extends BaseBean {
    private List<Unit> units;
    private String unitName;
    private String unitPinYin;
    private String etag;
    private int id;
    private String tenantCode;
    private String gmtCreate;
    private int buildingId;

    public void setUnits(List<Unit> units) {
        this.units = units;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
        this.extraName = unitName;
    }

    public void setUnitPinYin(String unitPinYin) {
        this.unitPinYin = unitPinYin;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setId(int id) {
        this.id = id;
        // setId(7) stores 7 and sets extraId to "7".
        this.extraId = String.valueOf(id);
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    /**
     * buildingId is stored on its own and is not linked to any Building object here.
     */
    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public List<Unit> getUnits() {
        return units;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitPinYin() {
        return unitPinYin;
    }

    public String getEtag() {
        return etag;
    }

    public int getId() {
        return id;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public int getBuildingId() {
        return buildingId;
    }
}

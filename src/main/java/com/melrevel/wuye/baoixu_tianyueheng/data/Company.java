/*
 * Plain holder of a dispatch target's tenant code and company name plus a selection flag, each
 * with a getter and setter.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

/**
 * A joined company to dispatch to: {"tenantCode":"..","companyName":".."}; checked is screen
 * state only.
 */
public class Company {
    private String tenantCode;
    private String companyName;
    /**
     * Defaults to false, so each newly built company starts unselected.
     */
    private boolean checked;

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Holds one bill: its amount, number, status strings, creation, begin and end times, memo, pay
 * status, title, total fee and type, kept in private fields behind getters and setters. The
 * exception is isSelect, a public flag with no accessor that callers read and write directly and
 * that toString prints with the data fields. Times stay plain strings, so any parsing, ordering or
 * formatting is up to the caller.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

public class BillContent extends BaseBean {
    /**
     * billAmount is an int while totalFee is a double; they are stored separately and nothing here
     * derives one from the other, so a caller must keep them consistent.
     */
    private int billAmount;
    private String billNo;
    private String billStatus;
    private String gmtCreate;
    private String gmtBegin;
    private String gmtEnd;
    private String memo;
    private String payStatus;
    private String title;
    private double totalFee;
    private String type;

    /**
     * Defaults to false, and no setter or getter here changes it, so only code holding the object
     * can flip it.
     */
    public boolean isSelect;

    public int getBillAmount() {
        return billAmount;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtBegin() {
        return gmtBegin;
    }

    public String getGmtEnd() {
        return gmtEnd;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public String getType() {
        return type;
    }

    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtBegin(String gmtBegin) {
        this.gmtBegin = gmtBegin;
    }

    public void setGmtEnd(String gmtEnd) {
        this.gmtEnd = gmtEnd;
    }

    /**
     * memo can be written here and appears in toString, but this class has no getter for it.
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BillContent{" +
                "billAmount=" + billAmount +
                ", billNo='" + billNo + '\'' +
                ", billStatus='" + billStatus + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtBegin='" + gmtBegin + '\'' +
                ", gmtEnd='" + gmtEnd + '\'' +
                ", memo='" + memo + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", title='" + title + '\'' +
                ", totalFee=" + totalFee +
                ", type='" + type + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}

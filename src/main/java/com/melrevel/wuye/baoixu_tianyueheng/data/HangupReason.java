/*
 * Describes one hang-up reason with id, remark and content, or a list of them in reason. setId
 * mirrors the id into extraId and setContent mirrors the content into extraName, and each of these
 * two setters also logs the new value at error level.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import android.util.Log;

import java.util.List;

public class HangupReason extends BaseBean {
    /**
     * Nests reasons of the same type; each fills its own extra fields through its own setters.
     */
    private List<HangupReason> reason;
    private long id;
    private String remark;
    private String content;

    public List<HangupReason> getReason() {
        return reason;
    }

    public void setReason(List<HangupReason> reason) {
        this.reason = reason;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
        this.extraId = String.valueOf(id);
        // Log.e runs on every call, so filling n reasons through setId writes n log lines.
        Log.e("HangupReason", "extraId:" + this.extraId);
    }

    public String getRemark() {
        return remark;
    }

    /**
     * remark is not mirrored into any BaseBean field.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        this.extraName = content;
        Log.e("HangupReason", "extraName:" + this.extraName);
    }

    @Override
    public String toString() {
        return "HangupReason{" +
                "extraName='" + extraName + '\'' +
                ", extraId='" + extraId + '\'' +
                ", reason=" + reason +
                ", id=" + id +
                ", remark='" + remark + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}

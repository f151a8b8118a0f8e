package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

/**
 * Close reasons: the list answer {"reason":[{"id":1,"remark":".."},..]} and, inside a task, its
 * chosen reason {"id":1,"remark":".."}.
 */
public class CloseOrderReason extends BaseBean {
    private List<CloseOrderReason> reason;
    private long id;
    private String remark;

    public List<CloseOrderReason> getReason() {
        return reason;
    }

    public void setReason(List<CloseOrderReason> reason) {
        this.reason = reason;
    }

    public long getId() {
        return id;
    }

    /**
     * Copies the id into extraId as text.
     */
    public void setId(long id) {
        this.id = id;
        this.extraId = String.valueOf(id);
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Copies remark into extraName, the text the picker shows.
     */
    public void setRemark(String remark) {
        this.remark = remark;
        this.extraName = remark;
    }

    @Override
    public String toString() {
        return "CloseOrderReason{" +
                "reason=" + reason +
                ", id=" + id +
                ", remark='" + remark + '\'' +
                '}';
    }
}

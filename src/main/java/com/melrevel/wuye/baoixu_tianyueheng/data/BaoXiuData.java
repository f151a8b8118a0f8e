/*
 * Models the repair task answers with one class that nests itself: tasks wraps a page, content
 * holds the items of a page, and the other fields are the values of a single item. In a dispatch
 * answer the items are therefore reached through getTasks().getContent().
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

/**
 * One class for the repair list levels: a page {"content":[items]}, the dispatch answer
 * {"tasks":{"content":[..]}} and the items themselves.
 */
public class BaoXiuData {
    private BaoXiuData tasks;
    private List<BaoXiuData> content;
    private int id;
    private String taskGuid;
    private String description;
    private String gmtCreate;
    /**
     * The status and pay fields are kept as text, so checks against them are string comparisons.
     */
    private String taskStatus;
    private String taskIsPay;
    private String payStatus;
    private String repairTaskStatus;
    private String joinType;
    private String joinTenantName;

    public BaoXiuData getTasks() {
        return tasks;
    }

    public List<BaoXiuData> getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getTaskGuid() {
        return taskGuid;
    }

    public String getDescription() {
        return description;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getTaskIsPay() {
        return taskIsPay;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getRepairTaskStatus() {
        return repairTaskStatus;
    }

    public String getJoinType() {
        return joinType;
    }

    public String getJoinTenantName() {
        return joinTenantName;
    }
}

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
    private String taskStatus;
    private String taskIsPay;
    private String payStatus;
    private String repairTaskStatus;
    private String joinType;
    private String joinTenantName;

    public BaoXiuData getTasks() {
        return tasks;
    }

    public void setTasks(BaoXiuData tasks) {
        this.tasks = tasks;
    }

    public List<BaoXiuData> getContent() {
        return content;
    }

    public void setContent(List<BaoXiuData> content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskGuid() {
        return taskGuid;
    }

    public void setTaskGuid(String taskGuid) {
        this.taskGuid = taskGuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskIsPay() {
        return taskIsPay;
    }

    public void setTaskIsPay(String taskIsPay) {
        this.taskIsPay = taskIsPay;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getRepairTaskStatus() {
        return repairTaskStatus;
    }

    public void setRepairTaskStatus(String repairTaskStatus) {
        this.repairTaskStatus = repairTaskStatus;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getJoinTenantName() {
        return joinTenantName;
    }

    public void setJoinTenantName(String joinTenantName) {
        this.joinTenantName = joinTenantName;
    }
}

/*
 * Holds one node of a patrol task or run as parsed from the server's JSON, with only getters and
 * setters. It is Serializable, so a whole node can be put into an Intent extra or a Bundle.
 */
package com.melrevel.wuye.xungeng;

import java.io.Serializable;

/**
 * One node of a patrol task: {nodeGuid,xgTaskGuid,title,status:"Y"/"N",
 * gmtCheck:"yyyy-MM-dd HH:mm:ss",logMemo,pics:"u1,u2"}.
 */
public class XunGengNode implements Serializable {
    private String nodeGuid;
    private String xgTaskGuid;
    private String title;
    // Y 已巡，N 或空 未巡
    private String status;
    /**
     * Text in yyyy-MM-dd HH:mm:ss, the form BaiDuCommonUtil.toTimeStamp reads; any other form
     * gives 0 there.
     */
    private String gmtCheck;
    private String logMemo;
    // 图片地址，逗号分隔
    private String pics;

    public String getNodeGuid() {
        return nodeGuid;
    }

    public void setNodeGuid(String nodeGuid) {
        this.nodeGuid = nodeGuid;
    }

    public String getXgTaskGuid() {
        return xgTaskGuid;
    }

    public void setXgTaskGuid(String xgTaskGuid) {
        this.xgTaskGuid = xgTaskGuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGmtCheck() {
        return gmtCheck;
    }

    public void setGmtCheck(String gmtCheck) {
        this.gmtCheck = gmtCheck;
    }

    public String getLogMemo() {
        return logMemo;
    }

    public void setLogMemo(String logMemo) {
        this.logMemo = logMemo;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}

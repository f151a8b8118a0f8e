package com.melrevel.wuye.baojie;

import java.io.Serializable;
import java.util.List;

/**
 * One class for the cleaning levels: the record page {"cleaningLog":{"content":[..],"last":b}},
 * the scanned node {"cleaning":{nodeGuid,communityName,title,memo}} and a record
 * {title,communityName,memo,logMemo,pics:"u1,u2",gmtCreate}.
 */
public class BaoJieBeans implements Serializable {
    private BaoJieBeans cleaningLog;
    private BaoJieBeans cleaning;
    private List<BaoJieBeans> content;
    // 是否最后一页
    private boolean last;
    private String nodeGuid;
    private String communityName;
    private String title;
    private String memo;
    private String logMemo;
    private String gmtCreate;
    // 图片地址，逗号分隔
    private String pics;

    public BaoJieBeans getCleaningLog() {
        return cleaningLog;
    }

    public void setCleaningLog(BaoJieBeans cleaningLog) {
        this.cleaningLog = cleaningLog;
    }

    public BaoJieBeans getCleaning() {
        return cleaning;
    }

    public void setCleaning(BaoJieBeans cleaning) {
        this.cleaning = cleaning;
    }

    public List<BaoJieBeans> getContent() {
        return content;
    }

    public void setContent(List<BaoJieBeans> content) {
        this.content = content;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getNodeGuid() {
        return nodeGuid;
    }

    public void setNodeGuid(String nodeGuid) {
        this.nodeGuid = nodeGuid;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getLogMemo() {
        return logMemo;
    }

    public void setLogMemo(String logMemo) {
        this.logMemo = logMemo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}

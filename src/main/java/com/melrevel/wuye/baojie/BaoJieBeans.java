/*
 * Holds one level of the cleaning JSON answers and has getters only, so its fields are filled by
 * whatever builds it from JSON. The class nests in itself: cleaningLog and cleaning hold further
 * instances, and content holds the records of one page.
 */
package com.melrevel.wuye.baojie;

import java.io.Serializable;
import java.util.List;

/**
 * One class for the cleaning levels: the record page {"cleaningLog":{"content":[..],"last":b}},
 * the scanned node {"cleaning":{nodeGuid,communityName,title,memo}} and a record
 * {title,communityName,memo,logMemo,pics:"u1,u2",gmtCreate}.
 */
public class BaoJieBeans implements Serializable {
    /**
     * Set on the top-level page answer; its content and last describe that page.
     */
    private BaoJieBeans cleaningLog;
    /**
     * Set on the scanned-node answer; that inner object carries nodeGuid, communityName, title and
     * memo.
     */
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

    public BaoJieBeans getCleaning() {
        return cleaning;
    }

    public List<BaoJieBeans> getContent() {
        return content;
    }

    /**
     * Stays false unless the answer sets it.
     */
    public boolean isLast() {
        return last;
    }

    public String getNodeGuid() {
        return nodeGuid;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public String getLogMemo() {
        return logMemo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getPics() {
        return pics;
    }
}

/*
 * Holds one patrol task or run as parsed from the server's JSON, with plain getters and setters
 * and no logic of its own. XunGengListFragment shows its title, times and status in a row and
 * sends one of its two guids to the details screen, depending on the tab.
 */
package com.melrevel.wuye.xungeng;

import java.util.List;

/**
 * A patrol task ("xungeng") or its run ("log"): {xgGuid,xgTaskGuid,title,timeBegin,timeEnd,memo,
 * gmtBegin,gmtEnd,routeMap,status,xunGengNodes:[XunGengNode..]}; status is null before the start,
 * then START, PAUSE, FINISH or CLOSE.
 */
public class XunGeng {
    /**
     * Sent as detailsId when the list shows the "all" tab.
     */
    private String xgGuid;
    /**
     * Sent as detailsId on the "doing" tab instead of xgGuid.
     */
    private String xgTaskGuid;
    private String title;
    /**
     * Shown on the "all" tab after TimeUtils.formatXGTime, together with timeEnd.
     */
    private String timeBegin;
    private String timeEnd;
    private String memo;
    /**
     * Shown as-is on the "doing" tab, or as an empty text when null.
     */
    private String gmtBegin;
    private String gmtEnd;
    // 轨迹图地址
    private String routeMap;
    /**
     * The list shows null, or any value other than the four codes, as 未领取.
     */
    private String status;
    private List<XunGengNode> xunGengNodes;

    public List<XunGengNode> getXunGengNodes() {
        return xunGengNodes;
    }

    public void setXunGengNodes(List<XunGengNode> xunGengNodes) {
        this.xunGengNodes = xunGengNodes;
    }

    public String getXgGuid() {
        return xgGuid;
    }

    public void setXgGuid(String xgGuid) {
        this.xgGuid = xgGuid;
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

    public String getTimeBegin() {
        return timeBegin;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getGmtBegin() {
        return gmtBegin;
    }

    public void setGmtBegin(String gmtBegin) {
        this.gmtBegin = gmtBegin;
    }

    public String getGmtEnd() {
        return gmtEnd;
    }

    public void setGmtEnd(String gmtEnd) {
        this.gmtEnd = gmtEnd;
    }

    public String getRouteMap() {
        return routeMap;
    }

    public void setRouteMap(String routeMap) {
        this.routeMap = routeMap;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

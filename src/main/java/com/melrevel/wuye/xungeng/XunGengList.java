package com.melrevel.wuye.xungeng;

import java.util.List;

/**
 * A page of patrol tasks (tab "all") or of the user's runs (tab "doing"):
 * {"content":[XunGeng..],"last":true}.
 */
public class XunGengList {
    private List<XunGeng> content;
    // 是否最后一页
    private boolean last;

    public List<XunGeng> getContent() {
        return content;
    }

    public void setContent(List<XunGeng> content) {
        this.content = content;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}

/*
 * Wraps one page of bills in BillsBean: content holds the BillContent rows and last marks the
 * final page. When the answer leaves out last, it reads false, so the page does not count as the
 * last one.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

/**
 * One page of a house's bills: {"bills":{"content":[BillContent..],"last":true}}.
 */
public class NewBillList {
    private BillsBean bills;

    public BillsBean getBills() {
        return bills;
    }

    public void setBills(BillsBean bills) {
        this.bills = bills;
    }

    public static class BillsBean {
        private List<BillContent> content;
        // 是否最后一页
        private boolean last;

        public List<BillContent> getContent() {
            return content;
        }

        public void setContent(List<BillContent> content) {
            this.content = content;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }
    }
}

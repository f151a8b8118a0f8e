/*
 * Wraps one bill in BillBean: a numeric total, a pay status, and two lists of name/value lines,
 * billItems and detailItems, which share the BillItemsBean type. The getters return the stored
 * lists as they are, so a list missing from the answer comes back null.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

/**
 * One bill: {"bill":{"totalAmount":12.5,"payStatus":"UNPAID","billItems":[{"itemName":"..",
 * "itemValue":".."}],"detailItems":[{"itemName":"..","itemValue":".."}]}}.
 */
public class BillDetails {
    private BillBean bill;

    public BillBean getBill() {
        return bill;
    }

    public static class BillBean {
        private double totalAmount;
        // PAID 或 UNPAID
        private String payStatus;
        private List<BillItemsBean> billItems;
        /**
         * detailItems reuses the line type of billItems, so both lists hold the same name/value
         * pairs.
         */
        private List<BillItemsBean> detailItems;

        public double getTotalAmount() {
            return totalAmount;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public List<BillItemsBean> getBillItems() {
            return billItems;
        }

        public List<BillItemsBean> getDetailItems() {
            return detailItems;
        }

        /**
         * One labelled line of the bill.
         */
        public static class BillItemsBean {
            private String itemName;
            private String itemValue;

            public String getItemName() {
                return itemName;
            }

            public String getItemValue() {
                return itemValue;
            }
        }
    }
}

/*
 * Bundles a house with the bills chosen for payment and their total fee, held in public fields
 * filled by one of three constructors.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

public class PrePayBill extends BaseBean {
    public UserHouse userHouse;
    public List<BillContent> billContents;
    public double totalFee;

    public PrePayBill(UserHouse houseInfo, List<BillContent> mList, double pay_sum) {
        userHouse = houseInfo;
        billContents = (mList);
        totalFee =pay_sum;
    }

    /**
     * Leaves totalFee at 0.0, so a caller using this constructor must set it before reading it.
     */
    public PrePayBill(UserHouse houseInfo, List<BillContent> mList) {
        userHouse = houseInfo;
        billContents = mList;
    }

    public PrePayBill() {
    }
}

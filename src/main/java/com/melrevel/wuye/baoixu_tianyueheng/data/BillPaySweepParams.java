/*
 * Carries a bill payment request as public fields: the amount as a string, the bill numbers being
 * paid, pay type, description and prepay_id, with toString printing each of them.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

import java.util.List;

public class BillPaySweepParams extends BaseBean {
    public String amount;
    public List<String> billNos;//账单单对象的bill_no
    public String payType;
    public String description;
    public String prepay_id;

    @Override
    public String toString() {
        return "BillPaySweepParams{" +
                "amount='" + amount + '\'' +
                ", billNos=" + billNos +
                ", payType='" + payType + '\'' +
                ", description='" + description + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                '}';
    }
}

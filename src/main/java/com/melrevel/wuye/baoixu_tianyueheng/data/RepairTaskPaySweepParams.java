/*
 * Carries a repair task payment request as public string fields: order id, pay type, description,
 * amount, task source and guid, amount already paid, and supported pay types.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

public class RepairTaskPaySweepParams extends BaseBean {
    public String orderid;
    public String paytype;
    public String description;
    public String amount;
    public String taskSource;
    public String taskGuid;
    public String payedMoney;
    public String supportPayType;
}

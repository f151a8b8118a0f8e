/*
 * Pairs a payload of type T with an orderType code from OrderType: 1 for repair task pay, 2 for
 * bill pay.
 */
package com.melrevel.wuye.baoixu_tianyueheng.data;

public class SweepCodeIntentParams<T> extends BaseBean {

    public int orderType;

    public T params;

    public interface OrderType {
        int REPAIR_TASK_PAY = 1;
        int BILL_PAY = 2;
    }
}

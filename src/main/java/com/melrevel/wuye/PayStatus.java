/*
 * String codes for paid and unpaid states, with display labels and yes/no flags.
 */
package com.melrevel.wuye;

public interface PayStatus {

	String PAID = "PAID"; // 已支付
	String PAID_NAME = "已支付";
	String UNPAID = "UNPAID"; // 未支付
	String UNPAID_NAME = "未支付";
	
	String YES = "YES";
	String NO = "NO";
	
	
}

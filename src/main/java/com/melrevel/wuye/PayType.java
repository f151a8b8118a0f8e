/*
 * String codes naming payment methods, plus a value standing for all of them.
 */
package com.melrevel.wuye;

public interface PayType {

	String WXPAY = "WXPAY";// 微信支付
	String ALIPAY = "ALIPAY";// 支付宝
	String CASH = "CASH";
	String UNIONPAY = "UNIONPAY";// 银联
	String ALL_PAY = "ALL";
	String WXWEBPAY = "WXWEBPAY";
	String ABC_WXPAY = "ABC_WXPAY";

}

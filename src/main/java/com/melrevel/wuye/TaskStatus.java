package com.melrevel.wuye;

/**
 * Codes and labels live side by side here. Receipt state is "0"/"1", so compare against the
 * *_VALUE fields, never the labels.
 */
public interface TaskStatus {

	String CREATE = "CREATE"; // 新建 ,未派工，未接单
	String ASSIGNMENT = "ASSIGNMENT"; // 派工,已经分配工人，未接单
	String RECEIPTED_VALUE = "1"; // 已接单
	String NOT_RECEIPT_VALUE = "0"; // 未接单
	String NOT_RECEIPT = "未接单"; // 0
	String RECEIPTED = "已接单"; // 1
	String EXPIRE = "EXPIRE"; // 过期

	String NOT_DISPATCH = "未派工"; // 0

	String HANG_UP = "HANG_UP"; // 挂起( 待挂账 admin_id不等于空时)
	String WAIT_HANG_UP = "WAIT_HANG_UP"; //待挂起
	String HANGUP_NOT_APPROVED = "待挂账"; //待审批
	String HUNG_UP = "已挂账";

	String CLOSE = "CLOSE"; // 关闭
	String DONE = "DONE"; // 待评分
	String RANK = "RANK"; // 已评分

	String CC_ACCEPT = "CC_ACCEPT"; // 抄送未读
	
}

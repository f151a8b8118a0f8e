package com.melrevel.wuye;

/**
 * Permission keys. Match on the camelCase values, which differ from the snake_case names in the
 * trailing comments. The three v2 keys end in lowercase "v2".
 */
public interface UserPermissionTpye {

	String TASK = "task"; // 综合工作台(type_works)
	String CHARGE = "charge"; // 收费管理 (charge)
	String CASHER_BILL = "casherBill"; // 出纳账 (casherBill)
	String EQUIPMENT = "equipment"; // 设备巡检 equipment)
	String REPAIR_REPORT = "repairReport"; // 报修上报 (repair_report)
	String HOUSE_QR_CODE = "houseQrcode"; // 门牌号二维码(house_qrcode)
	String ONE_TASK = "oneTask"; // 一键报修 oneTask || oneTaskTG one_task)
	String ONE_TASK_TG = "oneTaskTG"; // 一键报修转工单 oneTaskTG
	String ONE_TASK_CLOSE = "oneTaskClose"; // 一键报修关闭(one_task_close)
	String REPAIR_TASK_ASSIGN = "repairTaskAssign";// 维修单指派 repairTaskAssign
	String REPAIR_TASK_HANGUP = "repairTaskHangup";// 维修单挂账
	String ONE_TASK_CHART = "oneTaskChart";// 一键报修图标
	String REPAIR_V2 = "repairv2";//11 维修单查看 
	String CLEANING_V2 = "cleaningv2";//10巡更单查看 
	String NIGHT_WATCH_V2 = "nightWatchv2";//9晚上值班单查看 

}

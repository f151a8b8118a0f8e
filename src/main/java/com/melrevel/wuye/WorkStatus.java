/*
 * String codes for on- and off-duty and busy or free worker states, with labels for the last two.
 */
package com.melrevel.wuye;

public interface WorkStatus {
	
	String ONLINE = "ONLINE"; //  上班
	String OFFLINE = "OFFLINE"; //  下班
	String WORKING = "WORKING"; //  维修中
	String WORKING_NAME = "维修中";
	String FREE = "FREE"; //  空闲
	String FREE_NAME = "空闲";
	
}

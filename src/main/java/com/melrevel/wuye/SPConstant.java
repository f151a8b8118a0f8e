/*
 * String keys for an organization-binding-requested flag and an organization role.
 */
package com.melrevel.wuye;

public class SPConstant {

	public static final String ORGANIZATION_REQUESTED = "organization_requested";//是否已申请绑定学校
	
	public static final String ORGANIZATION_ROLE = "organization_role";//学校人员角色  
	
}

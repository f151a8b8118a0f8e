package com.melrevel.wuye;

/**
 * Each *_VALUE code has a matching *_NAME label, so keep the pairs in step.
 */
public interface TaskAssionType {

	String PERSONAL_VALUE = "PERSONAL"; // 加盟个人
	String COMPANY_VALUE = "COMPANY"; // 加盟企业
	String SELF_VALUE = "SELF"; // 本部人员
	String PERSONAL_NAME = "加盟个人"; // 加盟个人
	String COMPANY_NAME = "加盟企业"; // 加盟企业
	String SELF_NAME = "本部人员"; // 本部人员
}

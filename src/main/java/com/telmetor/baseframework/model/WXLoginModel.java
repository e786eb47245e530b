package com.telmetor.baseframework.model;

/**
 * Reply of the WeChat and Weibo logins.
 */
public class WXLoginModel extends BaseModel {

	public MemberModel data;
}

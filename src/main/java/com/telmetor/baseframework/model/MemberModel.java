/*
 * The logged-in member as the login replies return it.
 */
package com.telmetor.baseframework.model;

import java.io.Serializable;

public class MemberModel implements Serializable {

	public String memberId;
	public String memberToken;
	public String nickname;
	public String headPic;
}

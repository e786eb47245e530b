package com.telmetor.baseframework.model;

import java.io.Serializable;

/**
 * Common part of every API reply: {"code":"0000","errormsg":"OK","data":...}.
 */
public class BaseModel implements Serializable {

	public String code;
	public String errormsg;

	public boolean success() {
		return "0000".equals(code);
	}
}

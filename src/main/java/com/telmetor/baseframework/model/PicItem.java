/*
 * One picture url and its role, which the type field gives.
 */
package com.telmetor.baseframework.model;

import java.io.Serializable;

public class PicItem implements Serializable {

	public String picurl;
	/** "main" or "tag" */
	public String type;
}

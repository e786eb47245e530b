/*
 * One playable quality of a video: its code, label and url.
 */
package com.telmetor.baseframework.model;

import java.io.Serializable;

public class VideoDefinition implements Serializable {

	/** 10, 20 or 30 */
	public int definition;
	public String desp;
	public String playurl;
}

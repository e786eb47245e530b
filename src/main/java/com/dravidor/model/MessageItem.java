package com.dravidor.model;

import java.io.Serializable;

/**
 * One danmaku message: its text and the video position it was sent at.
 */
public class MessageItem implements Serializable {

	public String content;
	/** milliseconds */
	public int videoTime;
}

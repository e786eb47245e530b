package com.telmetor.baseframework.model;

import java.io.Serializable;
import java.util.List;

/**
 * A home-screen category with its channels, passed on to the player as the intent extra
 * "CATEGORY_ITEM".
 */
public class Category implements Serializable {

	public String categoryid;
	public String title;
	public List<ChannelDetail> channels;
}

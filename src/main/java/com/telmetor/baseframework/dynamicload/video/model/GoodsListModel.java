/*
 * Server reply listing the goods cards of one video.
 */
package com.telmetor.baseframework.dynamicload.video.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class GoodsListModel extends BaseModel {

	public List<GoodsModel> data;
}

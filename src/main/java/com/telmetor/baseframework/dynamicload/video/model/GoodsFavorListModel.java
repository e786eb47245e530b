package com.telmetor.baseframework.dynamicload.video.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected goods of a video: the server's reply and the form kept in the cache.
 */
public class GoodsFavorListModel extends BaseModel {

	public List<GoodsItem> data;

	public void add(GoodsItem item) {
		if (data == null) {
			data = new ArrayList<GoodsItem>();
		}
		data.add(item);
	}

	public GoodsItem get(int i) {
		return data.get(i);
	}

	public int getSize() {
		return data == null ? 0 : data.size();
	}

	public List<GoodsItem> getGoodsList() {
		return data;
	}
}

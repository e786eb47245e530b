package com.telmetor.baseframework.dynamicload.video.model;

import java.util.List;

/**
 * One goods card on the video time line.
 */
public class GoodsModel {

	public String rid;
	public int startSeconds;
	public int endSeconds;
	/** button text once the goods is collected */
	public String afterDesc;
	/** button text before the goods is collected */
	public String beforeDesc;
	public GoodsItem goodsVo;
	public List<GoodsPoint> timelineCircleRespVoList;

	public String getAfterDesc() {
		return afterDesc;
	}

	public String getBeforeDesc() {
		return beforeDesc;
	}

	public String getName() {
		return goodsVo == null ? "" : goodsVo.tlTitle;
	}

	public String getId() {
		return goodsVo == null ? "" : goodsVo._id;
	}
}

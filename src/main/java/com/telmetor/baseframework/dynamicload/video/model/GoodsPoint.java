package com.telmetor.baseframework.dynamicload.video.model;

import java.util.List;

/**
 * A hot spot's path over the video, one route point a second, in time order.
 */
public class GoodsPoint {

	public List<GoodsRoute> circleTrajectoryList;
}

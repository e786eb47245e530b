package com.telmetor.baseframework.dynamicload.video.model;

/**
 * Position of a hot spot at second s of the video.
 */
public class GoodsRoute {

	public int s;
	public float X;
	public float Y;

	public float[] get() {
		return new float[]{X, Y};
	}
}

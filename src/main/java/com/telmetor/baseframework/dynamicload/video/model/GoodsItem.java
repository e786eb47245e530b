package com.telmetor.baseframework.dynamicload.video.model;

import java.io.Serializable;

public class GoodsItem implements Serializable {

	public String _id;
	public String tlTitle;
	public String tlDesc;
	public String price;
	public String goodsURL;
	public String goodstypedesc;
	public String pic;

	public String getPic() {
		return pic;
	}

	/**
	 * Length of the sign before the amount (e.g. 1 for "¥99"), drawn at half size; 0 when the
	 * price starts with a digit or is empty.
	 */
	public int getPriceIndex() {
		int i = 0;
		if (price != null) {
			while (i < price.length() && !Character.isDigit(price.charAt(i))) {
				i++;
			}
			if (i == price.length()) {
				i = 0;
			}
		}
		return i;
	}
}

/*
 * Carries a list of Category entries as a BaseModel reply; size() counts them and gives 0 when the
 * list is null, so callers need no null check.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.model.Category;

import java.util.List;

public class HomeCategoryModel extends BaseModel {

	public List<Category> data;

	public int size() {
		return data == null ? 0 : data.size();
	}

}

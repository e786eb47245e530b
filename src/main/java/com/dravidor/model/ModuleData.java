/*
 * Wraps a list of ModuleItem entries; size() gives 0 instead of failing when the list is null.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class ModuleData extends BaseModel {

	public List<ModuleItem> data;

	public int size() {
		return data == null ? 0 : data.size();
	}
}

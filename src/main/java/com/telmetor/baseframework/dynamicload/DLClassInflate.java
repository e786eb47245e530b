package com.telmetor.baseframework.dynamicload;

import android.content.Context;

/**
 * A plug-in class that names the layout classes of one widget; DynamicLoaderHelper.loadTargetClass builds it
 * through the public (Context) constructor.
 */
public abstract class DLClassInflate {

	protected Context context;

	public DLClassInflate(Context context) {
		this.context = context;
	}

	public abstract String getWidgetClass();

	public abstract String getListItemClass();
}

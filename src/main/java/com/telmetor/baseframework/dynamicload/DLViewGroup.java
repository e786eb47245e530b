package com.telmetor.baseframework.dynamicload;

import android.content.Context;

/**
 * Plug-in view group built by DynamicLoaderHelper through the public (Context) constructor, then given its package.
 */
public abstract class DLViewGroup extends DLLayout {

	public DLViewGroup(Context context) {
		super(context);
	}
}

package com.telmetor.baseframework.dynamicload;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * Plug-in view built by DynamicLoaderHelper through the public (Context) constructor, then given its package.
 */
public abstract class DLView extends View {

	private DLPluginPackage mPluginPackage;

	protected Context context;

	public DLView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Package is set before initViews, so initViews resolves plugin resources.
	 */
	public void injectPluginPackage(DLPluginPackage pluginPackage) {
		this.mPluginPackage = pluginPackage;
		initViews();
	}

	public abstract void initViews();

	/**
	 * Host resources until a package is injected, plugin resources after.
	 */
	public Resources getResources() {
		return mPluginPackage == null ? super.getResources() : mPluginPackage.resources;
	}

	public DLPluginPackage getDLPluginPackage() {
		return mPluginPackage;
	}
}

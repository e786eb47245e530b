/*
 * Wraps a host context so that resources, assets and class loading come from a plug-in package,
 * while every other service falls through to the host. Views inflated with this context therefore
 * resolve plug-in layouts and classes.
 */
package com.telmetor.baseframework.dynamicload;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * A context for views built from a plug-in: the plug-in's resources, assets and class loader over the host context.
 */
public class DLProxyContext extends ContextWrapper {

	private DLPluginPackage mPluginPackage;

	private LayoutInflater mInflater;

	public DLProxyContext(Context base, DLPluginPackage pluginPackage) {
		super(base);
		this.mPluginPackage = pluginPackage;
	}

	@Override
	public Resources getResources() {
		return mPluginPackage.resources;
	}

	@Override
	public AssetManager getAssets() {
		return mPluginPackage.assetManager;
	}

	@Override
	public ClassLoader getClassLoader() {
		return mPluginPackage.classLoader;
	}

	@Override
	public Object getSystemService(String name) {
		if (LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (mInflater == null) {
				// The host's inflater is cloned and bound to this wrapper, so inflated views get
				// plug-in resources. It is built on first request and reused after that.
				mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
			}
			return mInflater;
		}
		return super.getSystemService(name);
	}
}

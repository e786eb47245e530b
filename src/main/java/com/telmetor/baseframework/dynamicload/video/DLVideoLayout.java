/*
 * Base FrameLayout for video layouts loaded from a plugin, which also serves as the
 * IPlayPresenter. After DynamicLoaderHelper constructs it with a Context, injectPluginPackage
 * stores the package and then calls initViews. Subclasses therefore build their views only once
 * the plugin's resources can be reached.
 */
package com.telmetor.baseframework.dynamicload.video;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmetor.baseframework.dynamicload.DLBridge;
import com.ryg.dynamicload.internal.DLPluginPackage;

public abstract class DLVideoLayout extends FrameLayout implements IPlayPresenter {
	
	private DLPluginPackage mPluginPackage;
	
	protected Context context;
    protected DLBridge mBridge;

	public DLVideoLayout(Context context) {
		this(context, null);
	}

	public DLVideoLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DLVideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void injectPluginPackage(DLPluginPackage plugindPackage){
		this.mPluginPackage = plugindPackage;
		initViews();
	}

	public abstract void initViews();
	
	public void setTheme(int resId){
	}
	
	/**
	 * Until a package is injected this falls back to the host's resources, so views built in the
	 * constructor see host resources, not plugin ones.
	 */
	public Resources getResources(){
		return mPluginPackage == null ? super.getResources() : mPluginPackage.resources;
	}
	
	public DLPluginPackage getDLPluginPackage() {
		return mPluginPackage;
	}

	public void setDLBridge(DLBridge dlBridge){
		this.mBridge = dlBridge;
	}

	public View inflate (LayoutInflater inflater,int resId, ViewGroup mTopBar,boolean isShow){
		XmlResourceParser xmlResourceParser = getResources().getLayout(resId);
		try {
			return inflater.inflate(xmlResourceParser, mTopBar, isShow);
		}finally {
			xmlResourceParser.close();
		}
	}

}

package com.telmetor.baseframework.dynamicload;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * The home plug-in's base: the host builds it through the public (Context) constructor, injects the package,
 * adds it to its content frame, hands it the bridge and the splash views, then calls initData. The plug-in
 * calls the bridge's onReady once its data shows; the host answers with onReady when the splash leaves.
 */
public abstract class DLContentView extends FrameLayout {

	private DLPluginPackage mPluginPackage;

	protected Context context;
	protected DLBridge mBridge;

	/** Blur layer, splash image and the splash background frame of the host. */
	protected View mBlurView;
	protected ImageView mSplash;
	protected FrameLayout mSplashBg;

	public DLContentView(Context context) {
		super(context);
		this.context = context;
	}

	public void injectPluginPackage(DLPluginPackage pluginPackage) {
		this.mPluginPackage = pluginPackage;
	}

	/**
	 * Host resources until a package is injected, plugin resources after.
	 */
	public Resources getResources() {
		return mPluginPackage == null ? super.getResources() : mPluginPackage.resources;
	}

	public DLPluginPackage getDLPluginPackage() {
		return mPluginPackage;
	}

	public void setDLBridge(DLBridge bridge) {
		this.mBridge = bridge;
	}

	public void attachViews(View blurView, ImageView splash, FrameLayout splashBg) {
		this.mBlurView = blurView;
		this.mSplash = splash;
		this.mSplashBg = splashBg;
	}

	/** Loads and shows the plug-in's data. */
	public abstract void initData();

	/** The host's splash has left. */
	public void onReady() {
	}

	/** True when the plug-in consumed the back key. */
	public boolean onBackPressed() {
		return false;
	}

	/** A broadcast the host received: LOGIN_SUCCESS, LOGOUT, MEMBERENCODE_ILLEGAL, PUSH_REGIST_SUCCESS. */
	public void update(String action) {
	}

	/** A push launch: the decoded push JSON. */
	public void executePushEvent(String pushJson) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}

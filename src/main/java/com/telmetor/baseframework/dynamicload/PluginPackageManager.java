/*
 * Process-wide registry of loaded plugin packages keyed by module id, plus the current ThemeModel.
 * Layout inflation takes two steps. First a DLClassInflate descriptor is loaded from the package
 * by class name, and it names either a widget class or a list-item class. Then that class is
 * loaded as a DLLayout through DynamicLoaderHelper, and a failure in either step leaves the result
 * null.
 */
package com.telmetor.baseframework.dynamicload;

import android.content.Context;

import com.telmetor.baseframework.model.ThemeModel;
import com.telmetor.baseframework.utils.StringUtils;
import com.ryg.dynamicload.internal.DLPluginPackage;

import java.util.HashMap;

/**
 * 存储所有插件信息
 */
public class PluginPackageManager {

	private static PluginPackageManager mInstance;

	/**
	 * The map is created on the first putModule, so lookups made before any registration report
	 * the module as absent instead of failing. Putting an existing key replaces its package.
	 */
	private HashMap<String,DLPluginPackage> mModulePkgMaps;
	
	private ThemeModel mTheme;
	
	private PluginPackageManager() {
	};

	/**
	 * Lazy singleton, synchronized so that two first callers cannot each create an instance.
	 */
	public static synchronized PluginPackageManager getInstance() {
		if (mInstance == null) {
			mInstance = new PluginPackageManager();
		}
		return mInstance;
	}

	
	public boolean hasModule(String key){
		return mModulePkgMaps != null && mModulePkgMaps.containsKey(key);
	}
	
	public DLPluginPackage getModule(String key){
		return mModulePkgMaps != null ? mModulePkgMaps.get(key) : null;
	}
	
	public void putModule(String key,DLPluginPackage value){
		if(mModulePkgMaps == null){
			mModulePkgMaps = new HashMap<String,DLPluginPackage>();
		}
		mModulePkgMaps.put(key, value);
	}


	public DLLayout inflatePluginLayout(Context context, String moduleId,String widgetId,boolean needWidget) {
		DLLayout plugLayout = null;
		try {
			if(!StringUtils.isBlank(moduleId) && !StringUtils.isBlank(widgetId)){
				/**
				 * 获取到插件中module的接口类，再获取到插件需要加载的布局
				 */
				DLPluginPackage module = getModule(moduleId);
				// An unregistered moduleId gives a null package, which loadTargetClass turns into
				// null, so the method returns null.
				DLClassInflate inflateClass = DynamicLoaderHelper.loadTargetClass(context, module,widgetId);
				if (inflateClass != null) {
					String layoutClassName=needWidget?inflateClass.getWidgetClass():inflateClass.getListItemClass();
					plugLayout = DynamicLoaderHelper.loadTargetLayout(context, module, layoutClassName);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return plugLayout;
	}

	/**
	 * Runs the same two steps against a package the caller already holds, without the blank-id
	 * checks.
	 */
	public DLLayout inflatePluginLayout(Context context, DLPluginPackage detailPluginPackage, String parseInfo,boolean needWidget) {
		DLLayout plugLayout = null;
		try{
			DLClassInflate inflateClass = DynamicLoaderHelper.loadTargetClass(context, detailPluginPackage,parseInfo);
			if (inflateClass != null) {
				String layoutClassName=needWidget?inflateClass.getWidgetClass():inflateClass.getListItemClass();
				plugLayout = DynamicLoaderHelper.loadTargetLayout(context, detailPluginPackage, layoutClassName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return plugLayout;
	}
	
	public ThemeModel getTheme() {
		return mTheme;
	}

	public void updateTheme(ThemeModel theme) {
		this.mTheme = theme;
	}
}

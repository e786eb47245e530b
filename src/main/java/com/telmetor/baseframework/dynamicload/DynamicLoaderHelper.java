/*
 * Instantiates plugin classes by name through a plugin package's class loader, to be used as
 * layouts, views, view groups, content views, video layouts or inflate descriptors. Every method
 * takes the same path: load the class, find its public constructor taking one Context, construct
 * it with the caller's Context, cast it to the return type and, except in loadTargetClass, hand it
 * the package through injectPluginPackage. Any Exception along that path is printed and turned
 * into a null return, whether it is a missing class, a missing constructor, a failed cast, or a
 * throw from the constructor or the injection.
 */
package com.telmetor.baseframework.dynamicload;

import android.content.Context;

import com.telmetor.baseframework.dynamicload.video.DLVideoLayout;
import com.ryg.dynamicload.internal.DLPluginPackage;

import java.lang.reflect.Constructor;

/**
 * 从插件包的ClassLoader中加载指定类并以Context构造实例，加载失败时返回null
 */
public class DynamicLoaderHelper {

	/**
	 * The package is injected only after the cast succeeds, so an instance of the wrong type never
	 * receives it. A null aPackage ends in a caught NullPointerException and a null result.
	 */
	public static DLLayout loadTargetLayout(Context context, DLPluginPackage aPackage,String targetClassName) {
		DLLayout dlLayout = null;
		try {
			Class<?> targetClass = aPackage.classLoader.loadClass(targetClassName);
			// getConstructor sees only public constructors, so a plugin class whose Context
			// constructor is not public fails here and yields null.
			Constructor<?> localConstructor = targetClass.getConstructor(new Class[] { Context.class });
			Object instance = localConstructor.newInstance(new Object[] { context });
			dlLayout = (DLLayout) instance;
			dlLayout.injectPluginPackage(aPackage);
		} catch (Exception e) {
			e.printStackTrace();
			dlLayout = null;
		}
		return dlLayout;
	}

	public static DLViewGroup loadTargetViewGroup(Context context, DLPluginPackage aPackage,String targetClassName) {
		DLViewGroup dlLayout = null;
		try {
			Class<?> targetClass = aPackage.classLoader.loadClass(targetClassName);
			Constructor<?> localConstructor = targetClass.getConstructor(new Class[]{Context.class});
			Object instance = localConstructor.newInstance(new Object[]{context});
			dlLayout = (DLViewGroup) instance;
			dlLayout.injectPluginPackage(aPackage);
		} catch (Exception e) {
			e.printStackTrace();
			dlLayout = null;
		}
		return dlLayout;
	}

	public static DLContentView loadContentView(Context context, DLPluginPackage aPackage,String targetClassName){
		DLContentView dlContentView = null;
		try {
			Class<?> targetClass = aPackage.classLoader.loadClass(targetClassName);
			Constructor<?> localConstructor = targetClass.getConstructor(new Class[]{Context.class});
			Object instance = localConstructor.newInstance(new Object[]{context});
			dlContentView = (DLContentView) instance;
			dlContentView.injectPluginPackage(aPackage);
		} catch (Exception e) {
			e.printStackTrace();
			dlContentView = null;
		}
		return dlContentView;
	}

	public static DLVideoLayout loadVideoLayout(Context context, DLPluginPackage aPackage, String targetClassName) {
		DLVideoLayout dlLayout = null;
		try {

			Class<?> targetClass = aPackage.classLoader.loadClass(targetClassName);
			Constructor<?> localConstructor = targetClass.getConstructor(new Class[]{Context.class});
			Object instance = localConstructor.newInstance(new Object[]{context});
			dlLayout = (DLVideoLayout) instance;
			dlLayout.injectPluginPackage(aPackage);

		} catch (Exception e) {
			e.printStackTrace();
			dlLayout = null;
		}
		return dlLayout;
	}

	/**
	 * Unlike the other loaders, this one returns the instance without calling injectPluginPackage.
	 * PluginPackageManager uses the instance only to ask it for layout class names.
	 */
	public static DLClassInflate loadTargetClass(Context context, DLPluginPackage aPackage,String targetClassName) {
		DLClassInflate dl = null;
		try {
			Class<?> targetClass = aPackage.classLoader.loadClass(targetClassName);
			Constructor<?> localConstructor = targetClass.getConstructor(new Class[] { Context.class });
			Object instance = localConstructor.newInstance(new Object[] { context });
			dl = (DLClassInflate) instance;
		} catch (Exception e) {
			e.printStackTrace();
			dl = null;
		}
		return dl;
	}

	public static DLView loadTargetView(Context context, DLPluginPackage aPackage,String targetClassName) {
		DLView dlLayout = null;
		try {
			Class<?> targetClass = aPackage.classLoader.loadClass(targetClassName);
			Constructor<?> localConstructor = targetClass.getConstructor(new Class[] { Context.class });
			Object instance = localConstructor.newInstance(new Object[] { context });
			dlLayout = (DLView) instance;
			dlLayout.injectPluginPackage(aPackage);

		} catch (Exception e) {
			e.printStackTrace();
			dlLayout = null;
		}
		return dlLayout;
	}
	
}

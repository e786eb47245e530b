package com.telmetor.baseframework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

	/**
	 * Calls a method declared on the target's class or any superclass, private ones included.
	 * Returns null when the method is missing or refused (hidden system members).
	 */
	public static Object invoke(Object target, String method, Class[] types, Object[] args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(method, types);
				m.setAccessible(true);
				return m.invoke(target, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Sets a field declared on the target's class or any superclass; a missing or refused field is
	 * left as it is.
	 */
	public static void setValueByInflect(Object target, String field, Object value) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				f.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}
}

package com.telmetor.baseframework.dynamicload;

/**
 * PositionManageUtil notifies each added listener once, then drops it.
 */
public interface IPositionManager{
	
	/**
	 * 添加回调接口
	 * @param listener
	 */
	public void add(IPositionListener listener);
	
	/**
	 * 移除回调接口
	 * @param listener
	 */
	public void remove(IPositionListener listener);
	
	/**
	 * 检查监听view的位置
	 * @param delayTime
	 */
	public void listener(int delayTime);
}

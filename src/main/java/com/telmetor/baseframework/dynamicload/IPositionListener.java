/*
 * Item tracked by a position manager; PositionManageUtil reads index 1 of getLocations as its top.
 */
package com.telmetor.baseframework.dynamicload;

public interface IPositionListener{

	// 返回view的绝对坐标
	public int[] getLocations();

	public void notifyAnim(int delay);
	
	public void registToManager(IPositionManager positionManager);
	
	public void unreistFromManager(IPositionManager positionManager);
	
}

/*
 * Holds an integer rectangle (width, height and top-left x, y) that callers move or resize in
 * place. Float inputs are cut toward zero by casts, and copy() returns a separate instance with
 * the same four values.
 */
package com.dravidor.model;

import java.io.Serializable;

public class ImageItem  implements Serializable {
	
	public int width;
	public int height;
	public int x;
	public int y;
	
	
	public ImageItem(){
		
	}
	
	public ImageItem(int width, int height, int x,int y) {
		super();
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}
	
	public ImageItem(float width, float height, float x,float y) {
		super();
		this.width = (int)width;
		this.height = (int)height;
		this.x = (int)x;
		this.y = (int)y;
	}
	
	
	public void update(float xx,float yy){
		this.x = (int)xx;
		this.y = (int)yy;
	}
	
	public void updateDelta(float deltaX,float deltaY){
		// Compound += on an int casts the float sum back, so x of 10 plus a delta of 2.7 becomes
		// 12, not 13.
		this.x += deltaX;
		this.y += deltaY;
	}
	
	public void updateY(float yy){
		this.y = (int)yy;
	}
	
	public void update(float xx,float yy,int width, int height){
		this.width = width;
		this.height = height;
		this.x = (int)xx;
		this.y = (int)yy;
	}
	
	public ImageItem copy(){
		return new ImageItem(width,height,x,y);
	}

}

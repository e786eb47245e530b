/*
 * Wraps a list of MessageItem entries; getEndTime returns the videoTime of the last entry, or 0
 * for a null or empty list.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class MessageModel extends BaseModel {

	public List<MessageItem> data;

	public int getEndTime(){
		int nRet = 0;
		if(data != null && data.size() > 0){
			nRet = data.get(data.size() - 1).videoTime;
		}
		return nRet;
	}

}

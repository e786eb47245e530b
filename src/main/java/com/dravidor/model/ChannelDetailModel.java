/*
 * Wraps one ChannelDetail payload in a BaseModel reply; data stays null when nothing is set.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.model.ChannelDetail;

public class ChannelDetailModel extends BaseModel{

    public ChannelDetail data;

}

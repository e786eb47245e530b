/*
 * Wraps a TimeLineData payload; getVideoId gives an empty string instead of failing when the
 * payload is absent.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

public class TimeLineModel extends BaseModel {

   public TimeLineData data;

    public String getVideoId(){
       return data == null ? "":data.videoid;
    }
}

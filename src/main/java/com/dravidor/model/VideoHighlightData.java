/*
 * Wraps a VideoHighlightModel; getData returns its highlight list, or null when the payload is
 * absent.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.List;

public class VideoHighlightData extends BaseModel {
    public VideoHighlightModel data;

    public List<VideoHighlightItem> getData(){
        return data != null ? data.highLightVoV2List : null;
    }
}

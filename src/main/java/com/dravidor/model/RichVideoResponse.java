/*
 * Forwards size, resolution, URL and resolution-map queries to the wrapped RichVideoModel,
 * answering 0 or null when there is none.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.HashMap;

public class RichVideoResponse extends BaseModel {

    public RichVideoModel response;

    public int size() {
        return response == null ? 0 : response.size();
    }

    public String[] getResolution() {
        return (response == null) ? null : response.getResolution();
    }

    public String getOneUrl(int rate) {
        return response == null ? null : response.getOneUrl(rate);
    }

    /**
     * Guards on size() rather than on response alone, so an empty model also yields null.
     */
    public HashMap<Integer, String> getResolutionMap(){
        return size() > 0 ? response.getResolutionMap() : null;
    }
}

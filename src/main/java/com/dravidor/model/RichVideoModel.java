package com.dravidor.model;

import com.telmetor.baseframework.model.VideoDefinition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Play urls of a video looked up by its number, one per definition.
 */
public class RichVideoModel implements Serializable {

    public List<VideoDefinition> video;

    public int size() {
        return video == null ? 0 : video.size();
    }

    /**
     * Definition labels in list order; null when empty.
     */
    public String[] getResolution() {
        if (size() == 0) {
            return null;
        }
        String[] ret = new String[video.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = video.get(i).desp;
        }
        return ret;
    }

    /**
     * Url of the definition code rate, else the first url; null when empty.
     */
    public String getOneUrl(int rate) {
        if (size() == 0) {
            return null;
        }
        for (VideoDefinition d : video) {
            if (d.definition == rate) {
                return d.playurl;
            }
        }
        return video.get(0).playurl;
    }

    public HashMap<Integer, String> getResolutionMap() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        if (video != null) {
            for (VideoDefinition d : video) {
                map.put(d.definition, d.desp);
            }
        }
        return map;
    }
}

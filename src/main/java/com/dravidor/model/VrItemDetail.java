/*
 * VR video detail: ids, view angles and definition-based play data. getVideo packs the ids and
 * play data into a new VideoPlayModel on each call. isLegal accepts an entry that has a non-blank
 * video number or a first definition with a playurl.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.VideoDefinition;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.model.VideoWithDefinitionModel;
import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;

public class VrItemDetail implements Serializable {

    public String videoid;
    public String videono;
    public String updownAngle;
    public String leftRightAngle;
    public String videoDesc;
    public VideoWithDefinitionModel videoPlay;

    public VideoPlayModel getVideo() {
        VideoPlayModel model = new VideoPlayModel();
        model.videoId = videoid;
        model.videoNo = videono;
        model.videoModel = videoPlay;
        return model;
    }

    /**
     * A non-blank videono passes at once. Otherwise the entry videoPlay.getByIndex(0) returns must
     * exist and carry a non-blank playurl, and a missing videoPlay or definitions list fails.
     */
    public boolean isLegal() {
        boolean ret = true;
        if (!StringUtils.isNotBlank(this.videono)) {
            VideoDefinition first = (videoPlay == null || videoPlay.definitions == null) ? null : videoPlay.getByIndex(0);
            if (first == null || !StringUtils.isNotBlank(first.playurl)) {
                ret = false;
            }
        }

        return ret;
    }
}

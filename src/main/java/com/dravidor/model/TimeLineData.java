/*
 * Holds one video's timeline: ids, background picture, times, title and an ordered list of
 * TimeLinePiece cards. init() should run once after the fields are filled, since it shifts every
 * card's start by its countdown and its detail's common video delay. Accessors are null-safe:
 * size() is 0 without a timeline and getItem returns null outside the list.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.PicItem;
import com.telmetor.baseframework.model.VideoWithDefinitionModel;

import java.io.Serializable;
import java.util.List;

public class TimeLineData implements Serializable {

    public String videoid = "";
    public String videono = "";

    public PicItem bgpic;

    public String starttime = "";
    public String endtime = "";
    public String title = "";
    public String themeColor = "";
    public List<TimeLinePiece> timeline;
    public VideoWithDefinitionModel videoPlay;


    public String getBgUrl() {
        return bgpic == null ? "" : bgpic.picurl;
    }

    public int size() {
        return timeline == null ? 0 : timeline.size();
    }

    public TimeLinePiece getItem(int index) {

        return (index >= 0 && index < size()) ? timeline.get(index) : null;
    }

    /**
     * Returns the videos of the first card typed as a video card. Gives null if there is no
     * timeline or no such card, but an empty list if that card has no detail.
     */
    public List<VideoItem> getVideos() {
        List<VideoItem> ret = null;
        if (timeline != null) {
            for (TimeLinePiece t : timeline) {
                if (t.isVideoCard()) {
                    ret = t.getVideos();
                    break;
                }
            }
        }
        return ret;
    }


    /**
     * Each call adds every card's countdown again, so a second call shifts the starts twice.
     * Returns this so it can be chained after the fields are filled.
     */
    public TimeLineData init() {
        if (timeline != null) {
            for (TimeLinePiece tl : timeline) {
                tl.updateStartTime();
            }
        }
        return this;
    }

}

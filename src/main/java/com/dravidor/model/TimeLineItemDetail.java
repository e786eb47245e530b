/*
 * Holds the content of one timeline card: answer settings, pictures, camera videos and answer
 * options. Video timing is kept relative to the card: getCommonDelay moves every video's delayTime
 * so the earliest sits at zero, and getVideosByTime then tests a card-relative time against each
 * video's window. Pictures are keyed by second into a map the caller supplies. Option lookups
 * return null, an empty string or -1 when nothing matches.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.PicItem;
import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TimeLineItemDetail implements Serializable {


    public String answer = "";
    public int revealTheAnswer = 0;
    public int timedown = 0;

    public PicItem pic;
    public List<PicItem> picList;
    public List<VideoItem> multiCinemaList;
    public List<OptionItem> optionList;
    public String cardnote;

    /**
     * Gives each video its position in list order, starting at 0.
     */
    public void initIndex(){
        if(multiCinemaList != null) {
            int index = 0;
            for (VideoItem vi : multiCinemaList) {
                vi.index = index;
                index++;
            }
        }
    }

    /**
     * Returns the ids of videos playing at delaySeconds, with each id as both key and value.
     * Windows are inclusive, so delay 5 and duration 10 match 5 through 15. Returns null when
     * there are no videos and an empty map when none match.
     */
    public HashMap<String, String> getVideosByTime(long delaySeconds) {
        HashMap<String, String> videoMap = (multiCinemaList == null || multiCinemaList.size() == 0) ? null : new HashMap<String, String>();
        if (videoMap != null) {
            for (VideoItem vi : multiCinemaList) {
                if (delaySeconds >= vi.delayTime && delaySeconds <= (vi.delayTime + vi.duration)) {
                    videoMap.put(vi.getVideoId(), vi.getVideoId());
                }
            }
        }
        return videoMap;
    }

    /**
     * Finds the smallest delayTime, capped at 10000, then subtracts it from every video. With
     * delays 4000 and 2500 it returns 2500 and leaves 1500 and 0. Because it changes the items, a
     * second call finds 0 and changes nothing. Returns 0 when there are no videos.
     */
    public int getCommonDelay(){
        int delay = (multiCinemaList == null || multiCinemaList.size() == 0) ? 0 : 10000;
        if(delay > 0){
            for(VideoItem vi : multiCinemaList){
                delay = (vi.delayTime >= delay ? delay : vi.delayTime);
            }

            for(VideoItem vi : multiCinemaList){
                vi.updateDelay(delay);
            }
        }
        return delay;
    }

    public String getImgUrl() {
        return getImgUrl("main");
    }

    public String getImgTag() {
        return getImgUrl("tag");
    }

    /**
     * Returns the URL of the first picture whose type matches, ignoring case, or an empty string.
     */
    private String getImgUrl(String type) {
        String ret = "";
        if (picList != null) {
            for (PicItem p : this.picList) {
                if (type.equalsIgnoreCase(p.type)) {
                    ret = p.picurl;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Keys pictures by second, counting from delay: the main pic goes 10 before it and the list
     * follows right after the pic. With delay 30, pic lands at 20 and the list at 21, 22 and so
     * on; without pic the list starts at 30. Keys already in the map are overwritten.
     */
    public void addToPicMap(HashMap<Integer, String> pMap, int delay) {
        int start = delay;

        if(pic != null){
            // With a pic present, a delay of 10 or less returns here, so the list is skipped too.
            if(start <= 10){
                return ;
            }
            pMap.put((start -= 10), pic.picurl);
            start++;
        }

        if(picList != null){
            for(int i=0;i<picList.size();i++){
                pMap.put(start + i,picList.get(i).picurl);
            }
        }
    }


    /**
     * An index outside the list gives null here, but an empty string in getOptionValue.
     */
    public String getOptionId(int index) {
        return (this.optionList != null && this.optionList.size() > index && index >= 0) ? this.optionList.get(index).optionId : null;
    }

    public String getOptionValue(int index) {
        return (this.optionList != null && this.optionList.size() > index && index >= 0) ? this.optionList.get(index).optionValue : "";
    }

    /**
     * Returns the position of the first option whose id matches, ignoring case; -1 for a blank id,
     * no list or no match.
     */
    public int getOptionIndex(String oid) {
        int ret = -1;
        int i = 0;
        if (this.optionList != null && !StringUtils.isBlank(oid)) {
            for (OptionItem oi : this.optionList) {
                if (oid.equalsIgnoreCase(oi.optionId)) {
                    ret = i;
                    break;
                }
                i++;
            }
        }
        return ret;
    }


}

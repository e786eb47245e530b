/*
 * One card on a video timeline, typed by the TYPE_ constants, with a time window in seconds and an
 * optional TimeLineItemDetail to which most queries delegate. updateStartTime folds the detail's
 * countdown and common video delay into startSeconds. Period, countdown, pictures and
 * videos-by-time are then measured from that shifted start. Most getters return empty strings,
 * empty lists, 0 or -1 when detail is missing.
 */
package com.dravidor.model;

import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeLinePiece implements Serializable {
	public static final  String TYPE_VOTE = "VOTE";
	public static final  String TYPE_QA = "QA";
	public static final String TYPE_PIC = "PIC";
	public static final String TYPE_VS = "VS";
	public static final String TYPE_VIDEO = "MULTICAMERA";

	public String type = "";
	public String rid = "";
	public int preloadSeconds = 0;
	public int startSeconds = 0;
	public int endSeconds = 0;
	public String title = "";
	public String tlDesc = "";

	public String thumbnailCard = "N";
	public TimeLineItemDetail detail;


	public long playTime = 0;
	/**
	 * Seconds already elapsed inside the card; getPeriod and getCountDownTime subtract it.
	 */
	public long timePassed = 0;

	public boolean isIllegal =  true;


	/**
	 * Numbers the detail's videos by position; does nothing when detail is null.
	 */
	public void initVideoIndex(){
		if(detail != null){
			detail.initIndex();
		}
	}

    // the detail expects a time relative to this card's start
    public HashMap<String, String> getVideosByTime(long startLong) {
        return detail.getVideosByTime(startLong -  startSeconds);
    }

	/**
	 * getCommonDelay runs before the sum and also rebases every video's delayTime. With start 20,
	 * timedown 5 and smallest video delay 3, startSeconds becomes 28.
	 */
	public void updateStartTime(){
		int startSeconds = this.startSeconds;
		int downTime = getTimeDown();
		int delay = detail != null ? detail.getCommonDelay() : 0;
		this.startSeconds = downTime + delay + startSeconds;
	}

	/**
	 * Passes the shifted startSeconds as the base second for the detail's pictures.
	 */
	public void addToPicMap(HashMap<Integer, String> pMap) {
		if(detail != null)
			detail.addToPicMap(pMap, startSeconds);
	}

	public int getTimeDown(){
		return detail == null ? 0 : detail.timedown;
	}

	public boolean isBlank() {
		return StringUtils.isBlank(this.type);
	}
	
	/**
	 * Returns the seconds left in the window and never goes below 0: end 60, start 20 and passed
	 * 15 give 25.
	 */
	public int getPeriod() {
		int per = this.endSeconds - this.startSeconds;
		return per < this.timePassed ? 0 : (int)(per - this.timePassed);
	}
	
	/**
	 * Appends a full-width comma to a non-blank note; a blank or missing note gives an empty
	 * string.
	 */
	public String getNote() {
		String note = (detail == null) ? "" : detail.cardnote;
		return StringUtils.isBlank(note) ? "" : note + "，";
	}

	public String getImgUrl() {
		return (detail == null) ? "" : detail.getImgUrl();
	}

	public String getImgTag() {
		return (detail == null) ? "" : detail.getImgTag();
	}

	/**
	 * Without options a new empty list is returned, so adding to it does not reach the detail.
	 */
	public List<OptionItem> getOptions() {
		return  (detail != null && detail.optionList != null) ? detail.optionList : new ArrayList<OptionItem>();
	}
	
	public int optionSize() {
		return getOptions().size();
	}

	public List<VideoItem> getVideos() {
		return  (detail != null && detail.multiCinemaList != null) ? detail.multiCinemaList : new ArrayList<VideoItem>();
	}
	
	/**
	 * Only QA cards count down: reveal 50, start 20 and passed 10 give 20 seconds. Returns 0 once
	 * the reveal time is reached and for other types.
	 */
	public int getCountDownTime() {
		int ret = 0;
		if ((TYPE_QA.equalsIgnoreCase(this.type)) && detail != null
				&& detail.revealTheAnswer > startSeconds + timePassed) {
			ret = (int)(detail.revealTheAnswer - this.startSeconds - this.timePassed);
		}
		return ret;
	}

	public boolean isVideoCard(){
		return TYPE_VIDEO.equalsIgnoreCase(this.type);
	}

	public String getOptionId(int index) {
		return (this.detail != null ? this.detail.getOptionId(index) : null);
	}

	public String getOptionValue(int index) {
		return (this.detail != null ? this.detail.getOptionValue(index) : "");
	}

	public int getOptionIndex(String oid) {
		return (this.detail != null ? this.detail.getOptionIndex(oid) : -1);
	}

	/**
	 * True when thumbnailCard is "Y" in any case; the default "N" gives false.
	 */
	public boolean isCardFold(){
		return  "Y".equalsIgnoreCase(thumbnailCard);
	}

	public int  preLoadVideo = -1;

}

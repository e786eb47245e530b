/*
 * One camera video of a timeline card: ids, texts, timing and play data. TimeLineItemDetail sets
 * index, rebases delayTime through updateDelay, then tests times against delayTime and duration.
 * getVideo packs the ids and play data into a new VideoPlayModel on each call.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.model.VideoWithDefinitionModel;
import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;

public class VideoItem implements Serializable {

	public String videoid;
	public String videono = "";
	public String videoTitle = "";
	public String videoDesc = "";
	public int duration;
	public int delayTime;
	public String videoType = "";
	public String soundSwitch = "";
	public String cameraType = "";
	public String updownAngle = "";
	public String leftRightAngle = "";
	public boolean isVr = false;


	public VideoWithDefinitionModel videoPlay;
	
	public VideoItem(String name){
		this.videoTitle = name;
	}

	/**
	 * Derived from cameraType ("vr" in any case); it does not read the isVr field.
	 */
	public boolean isVr (){
		return (( !StringUtils.isBlank(cameraType)) && "vr".equalsIgnoreCase(cameraType));
	}


	public boolean enableSound(){
		return "Y".equalsIgnoreCase(soundSwitch);
	}


	/**
	 * Subtracts the amount in place; getCommonDelay passes the smallest delay so the earliest
	 * video ends up at 0.
	 */
	public void updateDelay(int millis){
		this.delayTime -= millis;
	}

	public VideoPlayModel getVideo() {
		VideoPlayModel model = new VideoPlayModel();
		model.videoId = videoid;
		model.videoNo = videono;
		model.videoModel = videoPlay;
		return model;
	}

	/**
	 * Position in the card's video list, assigned by TimeLineItemDetail.initIndex.
	 */
	public int index;

	public String getVideoId(){
		return this.videoid;
	}

}

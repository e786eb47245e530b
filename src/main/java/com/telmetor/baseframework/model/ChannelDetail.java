/*
 * One video entry as the server sends it, with its share texts and play definitions. getVideo
 * turns it into the model a player takes.
 */
package com.telmetor.baseframework.model;

import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;

public class ChannelDetail implements Serializable {

	public String videoid;
	public String videono;
	public String videoTitle;
	public String showid;
	/** seconds */
	public int duration;
	public String cameraType;
	public String leftRightAngle;
	public String updownAngle;

	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	public String sharePic;
	public String weiboContent;
	public String weiboPic;

	public VideoWithDefinitionModel videoPlay;

	/**
	 * Null when there is nothing to play: neither play urls nor a video number.
	 */
	public VideoPlayModel getVideo() {
		// A model still comes back when only videono is set and videoPlay is null, so the player
		// has a number to look the urls up by.
		if (videoPlay == null && StringUtils.isBlank(videono)) {
			return null;
		}
		VideoPlayModel model = new VideoPlayModel();
		model.videoId = videoid;
		model.videoNo = videono;
		model.videoModel = videoPlay;
		return model;
	}

	public boolean isVr() {
		return "vr".equalsIgnoreCase(cameraType);
	}
}

package com.telmetor.baseframework.model;

import com.telmetor.baseframework.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a player needs for one video: its play urls by definition, or else the video number to
 * look them up by.
 */
public class VideoPlayModel {

	public String videoId;
	public String videoNo;
	public VideoWithDefinitionModel videoModel;

	public boolean isUrlPlayValid() {
		return StringUtils.isNotBlank(getPlayUrl());
	}

	public String getPlayUrl() {
		return getPlayUrl(getDefaultDefinition());
	}

	/**
	 * Url of the given definition code, else of the first definition; null without definitions.
	 */
	public String getPlayUrl(int definitionCode) {
		if (videoModel == null || videoModel.definitions == null) {
			return null;
		}
		for (VideoDefinition d : videoModel.definitions) {
			if (d.definition == definitionCode) {
				return d.playurl;
			}
		}
		VideoDefinition first = videoModel.getByIndex(0);
		return first == null ? null : first.playurl;
	}

	/**
	 * Definition code to label, in the server's order; null without definitions.
	 */
	public Map<Integer, String> getDefinitions() {
		if (videoModel == null || videoModel.definitions == null) {
			return null;
		}
		Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		for (VideoDefinition d : videoModel.definitions) {
			map.put(d.definition, d.desp);
		}
		return map;
	}

	public int getDefaultDefinition() {
		return videoModel == null ? 0 : videoModel.defaultdefinition;
	}
}

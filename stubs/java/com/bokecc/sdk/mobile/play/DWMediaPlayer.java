// Stand-in for the bokecc SDK's com.bokecc.sdk.mobile.play.DWMediaPlayer: a plain MediaPlayer that keeps the play
// info and definition it is given. It does not query the bokecc service, so it offers no definitions and gets no
// data source from setVideoPlayInfo.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {
	private final Map<String, Integer> definitions = new HashMap<String, Integer>();
	private int definitionCode;
	private String videoId;
	private String userId;
	private String apiKey;

	public void setDefaultDefinition(int code) {
		definitionCode = code;
	}

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
		this.userId = userId;
		this.apiKey = apiKey;
	}

	/** Definition name to code; empty, as no play info is fetched. */
	public Map<String, Integer> getDefinitions() {
		return definitions;
	}

	public void setDefinition(Context context, int code) {
		definitionCode = code;
	}

	public int getDefinitionCode() {
		return definitionCode;
	}
}

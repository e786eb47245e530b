package com.telmetor.baseframework.model;

import java.io.Serializable;

/**
 * Reply of the loading-screen request; it also carries the app-wide links and share content.
 */
public class ThemeModel extends BaseModel {

	public Theme data;

	public String getFeedBackUrl() {
		return data == null ? "" : data.feedBackUrl;
	}

	public String getAboutMeUrl() {
		return data == null ? "" : data.aboutMeUrl;
	}

	public AppShare getAppShare() {
		return data == null ? null : data.appShare;
	}

	public static class Theme implements Serializable {
		public String feedBackUrl;
		public String aboutMeUrl;
		public AppShare appShare;
	}
}

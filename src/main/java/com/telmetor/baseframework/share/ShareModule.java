package com.telmetor.baseframework.share;

import android.graphics.Bitmap;

/**
 * What to share and where: channel 1 WeChat friend, 2 WeChat timeline, 3 Weibo; WeChat type 1 image,
 * 2 webpage, 3 video, 4 music.
 */
public class ShareModule {

	public int mShareChannel;
	public int WeiXinTpye;
	public String shareUrl;
	public String title;
	public String content;
	public String imagePath;
	public Bitmap imgBm;
	public String musicDataUrl;
	/** Analytics label of a video share. */
	public String reportData;

	public ShareModule() {
	}

	public ShareModule(String shareUrl, String content, Bitmap imgBm) {
		this.shareUrl = shareUrl;
		this.content = content;
		this.imgBm = imgBm;
	}
}

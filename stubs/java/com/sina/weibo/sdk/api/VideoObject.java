// Stand-in for the Weibo SDK the app calls: a video link.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}

/*
 * Keeps a list of video URLs and picks one: either the first, or the first whose name carries a
 * given rate with a fallback to the first.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class VideoModel extends BaseModel {
    public List<String> videoPath;

    /**
     * Replaces any existing list; add needs a list to be in place, either from here or set
     * beforehand.
     */
    public void init() {
    	this.videoPath = new ArrayList<String>();
    }

    public void add(String url) {
        this.videoPath.add(url);
    }


    public int size() {
        return videoPath == null ? 0 : videoPath.size();
    }

	public String getOneUrl() {
		return (size() > 0) ? videoPath.get(0) : null;
	}


	/**
	 * Matches "-<rate>." anywhere in the URL, so rate 2 matches clip-2.mp4. With no match the
	 * first URL is used; an empty or null list gives null.
	 */
	public String getOneUrl(int rate) {
		String ret = null;
		if(size() > 0){
			for(String url : this.videoPath){
				if(url.contains("-"+rate+".")){
					ret = url;
					break;
				}
			}
			
			if(ret == null){
				ret = this.videoPath.get(0);
			}
		}
		return ret;
	}

}

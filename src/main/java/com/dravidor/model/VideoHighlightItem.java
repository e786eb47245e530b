/*
 * One highlight entry with picture, title, bubble and time; getImgDrawableId maps bubbleKey,
 * ignoring case, to a drawable resource.
 */
package com.dravidor.model;

import com.dravidor.R;
import com.telmetor.baseframework.utils.StringUtils;

public class VideoHighlightItem {
    public String picurl;
    public String title;
    public String bubbleurl;
    public String time;
    public String bubbleKey;

    /**
     * Returns icon_multivideo for "multicamera" and icon_vr for "vr". A blank or any other key
     * gives 0.
     */
    public int getImgDrawableId(){
        int ret = 0;
        if(StringUtils.isNotBlank(this.bubbleKey)){
            if(this.bubbleKey.equalsIgnoreCase("multicamera")){
                ret = R.drawable.icon_multivideo;
            } else if(this.bubbleKey.equalsIgnoreCase("vr")){
                ret = R.drawable.icon_vr;
            }
        }
        return ret;
    }
}

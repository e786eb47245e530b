/*
 * One VR timeline entry whose playback data sits in a VrItemDetail. Legality, the play model and
 * the view angles are all read from that detail, giving false, null, empty strings or zero angles
 * when it is missing.
 */
package com.dravidor.model;

import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.utils.StringUtils;

import java.io.Serializable;

public class VrItem implements Serializable {

    public String rid;
    public String thumbnailCard;
    public VrItemDetail detail;

    public String title;
    public String type;
    public String tlDesc;
    public int preloadSeconds;
    public int startSeconds;
    public int endSeconds;

    public boolean isLegal() {
        return this.detail != null ? this.detail.isLegal() : false;
    }

    public VideoPlayModel getVideo(){
        return this.detail ==null ? null : this.detail.getVideo();
    }

    public String getAngleX(){
        return detail != null ? detail.leftRightAngle : "";
    }

    public String getAngleY(){
        return detail != null ? detail.updownAngle : "";
    }

    /**
     * Returns {horizontal, vertical}, parsed from leftRightAngle and updownAngle. Blank values
     * give 0, while text that is not a number makes Float.parseFloat throw NumberFormatException.
     */
    public float[] getAngleXY(){
        float[] ret = new float[2];
        if(detail != null){
            if(StringUtils.isNotBlank((detail.leftRightAngle))) {
                ret[0] = Float.parseFloat(detail.leftRightAngle);
            } else {
                ret[0] = 0;
            }

            if(StringUtils.isNotBlank(detail.updownAngle)) {
                ret[1] = Float.parseFloat(detail.updownAngle);
            } else {
                ret[1] = 0;
            }
        } else {
            ret[0] = ret[1] =0;
        }
        return ret;
    }


}

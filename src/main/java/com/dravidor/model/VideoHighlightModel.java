/*
 * Holds a video id and show id with the list of highlight items that VideoHighlightData exposes.
 */
package com.dravidor.model;

import java.io.Serializable;
import java.util.List;

public class VideoHighlightModel implements Serializable {

    public String videoid;
    public String showid;

    public List<VideoHighlightItem> highLightVoV2List;

}

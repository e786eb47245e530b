package com.dravidor.multiscreen;

import com.dravidor.model.ImageItem;

import java.util.List;

/**
 * The rectangles of several cards, index-aligned with their ids (null ids: the right-side list);
 * an animated value of MultiCameraTransitionHelper.
 */
public class ImageList {
    private final List<ImageItem> imgs;
    private final List<String> ids;

    public ImageList(List<ImageItem> imgs, List<String> ids) {
        this.imgs = imgs;
        this.ids = ids;
    }

    public List<ImageItem> getImgs() {
        return imgs;
    }

    public List<String> getIds() {
        return ids;
    }
}

/*
 * Minimal player contract covering start, pause, playing state, position and duration.
 */
package com.telmetor.baseframework.dynamicload.video;

public interface AubeVideoPlayer{

    void startPlay();

    void pausePlay();

    boolean isPlaying();

    long getCurrentProgress();

    long getDuration();

}

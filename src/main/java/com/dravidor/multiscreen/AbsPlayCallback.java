/*
 * Implements every IPlayCallback method as an empty default, so a caller can subclass it
 * anonymously and override only the player events it cares about. By default, hasFocused reports
 * false and getTargetPosition reports 0.
 */
package com.dravidor.multiscreen;

import com.dravidor.control.player.AbstractVideoHelper;

import java.util.Map;

/**
 * 回调接口
 *
 */
public class AbsPlayCallback implements AbstractVideoHelper.IPlayCallback {

    @Override
    public void startPlay() {

    }

    @Override
    public void endPlay() {

    }

    @Override
    public void updatePlay(long lastPosition, long duration) {

    }

    @Override
    public void updateBuffer(int bufferingPercentage) {

    }

    @Override
    public boolean hasFocused() {
        return false;
    }

    @Override
    public void onError() {

    }

    @Override
    public void clearLoading() {

    }

    @Override
    public void onReceiveDefinition(Map<Integer, String> defs, int currentPos) {

    }

    @Override
    public long getTargetPosition() {
        return 0;
    }

    @Override
    public void syncSuccess() {

    }

    @Override
    public void onDecoderInitializationError(long postion) {

    }
}

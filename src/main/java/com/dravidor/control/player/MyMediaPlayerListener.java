package com.dravidor.control.player;

import android.media.MediaPlayer;

import com.telmetor.baseframework.utils.Utils;

/**
 * Gives no-op defaults for all five MediaPlayer listener interfaces. onError logs and returns
 * false, so MediaPlayer then calls onCompletion.
 */
public abstract class MyMediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
    }

    public void onCompletion(MediaPlayer arg0) {
    }

    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        Utils.Log("error", "what= " + arg1 + "extra= " + arg2);
        return false;
    }

    public void onPrepared(MediaPlayer arg0) {
    }

    public void onSeekComplete(MediaPlayer arg0) {
    }

}

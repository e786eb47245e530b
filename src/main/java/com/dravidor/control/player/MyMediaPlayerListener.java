/*
 * Base listener giving no-op defaults for the five MediaPlayer callbacks, so subclasses override
 * only what they use. onError logs what and extra and returns false, marking the error unhandled.
 */
package com.dravidor.control.player;

import android.media.MediaPlayer;

import com.telmetor.baseframework.utils.Utils;

public abstract class MyMediaPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    public void onCompletion(MediaPlayer mp) {
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Utils.Log("error", "what= " + what + "extra= " + extra);
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
    }

    public void onSeekComplete(MediaPlayer mp) {
    }

}

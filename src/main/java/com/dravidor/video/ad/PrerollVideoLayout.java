/*
 * Stacks an ImageView pinned bottom-right over a full-size VideoView. Callers pass a uri to start
 * playback, read the position, learn of completion through a MediaPlayer listener, choose the tip
 * image and receive tip taps through TipViewClickedListener.
 */
package com.dravidor.video.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dravidor.R;

import java.io.IOException;

/**
 * Plays a pre-roll video ad, with a tip button (details or download) over its bottom right corner.
 */
public class PrerollVideoLayout extends FrameLayout {

    private VideoView mVideoView;
    private ImageView mTipView;

    public PrerollVideoLayout(Context context) {
        this(context, null);
    }

    public PrerollVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        // Added first so it sits under the tip view, since FrameLayout draws later children on
        // top.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mTipView = new ImageView(context);
        // The tip shows no image until configTipView sets one.
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * Starts playing the ad at once.
     */
    public void setVideoURI(Uri uri) throws IOException {
        mVideoView.setVideoURI(uri);
        // Calling start right after setVideoURI works with VideoView, which begins playback once
        // the player is prepared.
        mVideoView.start();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(listener);
    }

    public int getCurrentPosition() {
        // Delegates to the VideoView; the position is in milliseconds.
        return mVideoView.getCurrentPosition();
    }

    /**
     * The tip reads "download" for an ad of an app to download, else "details".
     */
    public void configTipView(boolean isDownloadApp) {
        mTipView.setImageResource(isDownloadApp ? R.drawable.tips_download : R.drawable.tips_detail);
    }

    /**
     * Each call replaces the earlier click listener. A null listener leaves the view clickable,
     * but a tap does nothing.
     */
    public void setTipViewClickedListener(final TipViewClickedListener listener) {
        mTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTipViewClicked(v);
                }
            }
        });
    }

    public interface TipViewClickedListener {
        void onTipViewClicked(View v);
    }
}

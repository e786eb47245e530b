/*
 * Variant of MajorTextureVideoHelper that takes its Surface from an ISurfaceTextureProvider
 * instead of a TextureView, so no texture listener is registered. Setup runs during construction:
 * initPlayInfo attaches getSurface() right after the base setup unless DO_NOT_USE_CC is set.
 */
package com.dravidor.control.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;

import com.dravidor.multiscreen.AbsPlayCallback;
import com.telmetor.baseframework.model.VideoPlayModel;

public class MajorVRTextureVideoHelper extends MajorTextureVideoHelper {

    public MajorVRTextureVideoHelper(Context mContext, VideoPlayModel mVideo, ISurfaceTextureProvider iProvider, AbsPlayCallback callback) {
        this(mContext, mVideo, true, iProvider, callback);
    }

    public MajorVRTextureVideoHelper(Context mContext, VideoPlayModel mVideo, boolean manageSound, ISurfaceTextureProvider iProvider, AbsPlayCallback callback) {
        this.enableVolume = manageSound;
        this.mContext = mContext;
        this.iProvider = iProvider;
        setPlayCallback(callback);
        initPlayInfo(mContext, mVideo);
    }

    @Override
    protected void initPlayInfo(Context context, VideoPlayModel mVideo) {
        super.initPlayInfo(context, mVideo);

        if(!DO_NOT_USE_CC){
            texturePrepared(getSurface());
        }
    }

    @Override
    protected void texturePrepared(Surface surface) {
        /*****主播放器******/
        myListener = createMyListener();

        if (surface != null) {
            player.setSurface(surface);
        }

        if (mRunningOnBackground.get()) {
            // 抛弃上一surface
            mRunningOnBackground.set(false);
        }
        isDestroyed.set(false);


        // Applies the manageSound flag from the constructor.
        this.manageSound(enableVolume);

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 添加各种触发器
        player.setOnBufferingUpdateListener(myListener);
        player.setOnPreparedListener(myListener);
        player.setOnSeekCompleteListener(myListener);
        player.setOnCompletionListener(myListener);
    }

}

/*
 * Variant built without a TextureView, so no surface listener is registered; after initPlayInfo,
 * unless DO_NOT_USE_CC is set, getSurface() goes straight to texturePrepared.
 */
package com.dravidor.control.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.Surface;

import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.utils.Utils;

/**
 * VR视频的播放类
 */
public class VRTextureVideoHelper extends TextureVideoHelper{
    public VRTextureVideoHelper(Context context, VideoPlayModel entity,
                                ISurfaceTextureProvider iProvider){
        this(context,entity,false,iProvider);
    }

    /**
     * The no-arg super constructor runs, so initParamOfFirstLanch is skipped and myListener is
     * left for texturePrepared.
     */
    public VRTextureVideoHelper(Context mContext,VideoPlayModel entity,boolean enableVolume,
                                ISurfaceTextureProvider iProvider){
        this.enableVolume = enableVolume;
        this.mContext = mContext;
        this.iProvider = iProvider;
        initPlayInfo(mContext, entity);
    }
    @Override
    protected void initPlayInfo(Context mContext, VideoPlayModel entity){
        super.initPlayInfo(mContext, entity);
        if(!DO_NOT_USE_CC){
            texturePrepared(getSurface());
        }
    }

    @Override
    protected void texturePrepared(Surface surface) {
        if (surface != null) {
            try {
                Utils.Log(getVideoId(), "prepare surface");
                if(mRunningOnBackground.get()){
                    mRunningOnBackground.set(false);
                }
                isDestroyed.set(false);
                if (player != null) {
                    player.setSurface(surface);
                    // Created here because this class never runs initParamOfFirstLanch; each call
                    // replaces the previous listener.
                    myListener = createMyListener();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setOnBufferingUpdateListener(myListener);
                    player.setOnPreparedListener(myListener);
                    player.setOnCompletionListener(myListener);
                    player.setOnSeekCompleteListener(myListener);
                    player.setOnErrorListener(myListener);
                }else{
                    textureForExoPrepared(surface);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

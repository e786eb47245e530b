/*
 * Drives a video player that renders into a TextureView and ties the texture's lifecycle to
 * preparing, pausing and resuming playback. When the texture becomes available, texturePrepared
 * attaches the Surface and listener to the MediaPlayer-style player, or passes the Surface to
 * textureForExoPrepared when there is none. onPrepared then calls readyToPlay, which starts
 * playback unless the helper was marked as backgrounded and seeks back to mLastPosition. A Timer
 * posts PLAY_WATCH every 100 ms to mHandler, which records the position, reports progress to the
 * callback and pauses when the callback has no focus. mLastPosition, mRunningOnBackground and
 * mPaused are shared between the surface callbacks, the polling path and the public controls.
 */
package com.dravidor.control.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.dravidor.multiscreen.AbsPlayCallback;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MajorTextureVideoHelper extends AbstractVideoHelper {

    /**
     * Replaced on each startTimer and set to null by pausePlay and onDestroy, because a cancelled
     * Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Makes pausePlay act once per pause; play and startPlay clear it.
     */
    private AtomicBoolean mPaused = new AtomicBoolean(false);

    public MajorTextureVideoHelper() {
        super();
    }

    /**
     * mTexture must be assigned before initParamOfFirstLanch, which registers the surface listener
     * on it.
     */
    public MajorTextureVideoHelper(TextureView mTexture, Context mContext, VideoPlayModel mVideo,
                                   AbsPlayCallback callback, boolean manageSound) {
        this.enableVolume = manageSound;
        this.mVideo = mVideo;
        this.mContext = mContext;
        this.mTexture = mTexture;
        setPlayCallback(callback);
        initParamOfFirstLanch();
        initPlayInfo(mContext, mVideo);
    }

    public MajorTextureVideoHelper(TextureView mTexture, Context mContext, VideoPlayModel mVideo,
                                   AbsPlayCallback callback) {
        // Defaults manageSound to true.
        this(mTexture, mContext, mVideo, callback, true);
    }

    private void initParamOfFirstLanch() {
        // Created before the surface listener is registered, so it already exists when
        // texturePrepared hands it to the player.
        myListener = createMyListener();
        mTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Utils.Log(TAG, "major surface changed!!!!!!!!!!");
                if (isPrepared() && player != null) {
                    mLastPosition = player.getCurrentPosition();
                    Utils.Log(TAG, "major surface will record position:" + mLastPosition
                            + " in onSurfaceTextureSizeChanged");
                }
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Utils.Log(TAG, "major surface create!!!!!!!!!!");
                // Kept in mSurface so onSurfaceTextureDestroyed can release the same Surface.
                mSurface = new Surface(surface);
                texturePrepared(mSurface);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

            // Saves the position so readyToPlay can seek back to it. Marks the helper as running
            // in background so the next prepare does not auto-start. Releases the Surface over the
            // SurfaceTexture; returning true lets the TextureView release the SurfaceTexture.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Utils.Log(TAG, "major surface destroyed!!!!!!!!!!");
                try {
                    if (isPrepared() && player != null) {
                        mLastPosition = player.getCurrentPosition();
                        Utils.Log(TAG, "major surface will record position:" + mLastPosition);
                    } else {
                        Utils.Log(TAG, "major surface fail to set record position");
                    }
                    // Skipped after onDestroy has set isDestroyed, since onDestroy stops and
                    // releases the player itself.
                    if (!isDestroyed.get()) {
                        mRunningOnBackground.set(true);
                        pausePlay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }

                return true;
            }
        });
    }

    protected MyMediaPlayerListener createMyListener() {
        return new MyMediaPlayerListener() {

            public void onCompletion(MediaPlayer mp) {
                // Completion before prepare is ignored.
                if (prepared.get() && iPlayCallback != null) {
                    iPlayCallback.endPlay();
                }
            }

            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (iPlayCallback != null)
                    iPlayCallback.onError();
                // The base returns false, so MediaPlayer reports the error as unhandled and also
                // calls onCompletion, which ends play only if prepared.
                return super.onError(mp, what, extra);
            }

            public void onPrepared(MediaPlayer mp) {
                // Must be set before readyToPlay, which does nothing while prepared is false.
                prepared.set(true);
                Utils.Log(getVideoId(), "prepare to play : " + player.getDuration());

                readyToPlay();
            }

            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (iPlayCallback != null) {
                    iPlayCallback.updateBuffer(percent);
                }

                // Read by getCachedBuffer and overwritten by seekTo.
                mBufferdPercent = percent;
                Utils.Log(getVideoId(), "buffering : " + percent + "/" + getProgress());

            }
        };
    }

    @Override
    public void readyToPlay() {
        if (!mIsAdPlaying.get() && prepared.get()) {

            // When backgrounded, the player stays prepared but unstarted; the flag is cleared
            // either way so the next prepare starts playback.
            if (!mRunningOnBackground.get()) {
                play();
            }

            mRunningOnBackground.set(false);

            // Zero means no saved position, so playback starts from the beginning.
            if (mLastPosition > 0) {
                seekTo(mLastPosition);
            }

            if (player instanceof DWMediaPlayer) {
                Map<String, Integer> definitions = ((DWMediaPlayer) player).getDefinitions();
                if (definitions != null) {
                    if (iPlayCallback != null) {
                        // Inverts the name-to-code map, e.g. {"HD":2,"SD":1} becomes
                        // {2:"HD",1:"SD"}; names sharing a code keep only the last one iterated.
                        HashMap<Integer, String> result = new HashMap<Integer, String>();
                        for (String key : definitions.keySet()) {
                            result.put(definitions.get(key), key);
                        }
                        iPlayCallback.onReceiveDefinition(result, ((DWMediaPlayer) player).getDefinitionCode());
                    }
                }
            }

            Utils.Log(getVideoId(), "start to play");
        }
    }

    private float getProgress() {
        // Elapsed share as a percentage, e.g. 30000 of 120000 ms gives 25.0.
        return player.getCurrentPosition() * 100.0f / player.getDuration();
    }

    @Override
    protected void texturePrepared(Surface surface) {
        Utils.Log(getVideoId(), "prepare surface...surface is null:" + (surface == null));
        try {
            if (surface != null) {
                if (mRunningOnBackground.get()) {
                    // 抛弃上一surface
                    mRunningOnBackground.set(false);
                }
                isDestroyed.set(false);

                if (player != null) {
                    player.setSurface(surface);

                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setScreenOnWhilePlaying(true);
                    // 添加各种触发器
                    player.setOnBufferingUpdateListener(myListener);
                    player.setOnPreparedListener(myListener);
                    player.setOnCompletionListener(myListener);
                    player.setOnSeekCompleteListener(myListener);
                    player.setOnErrorListener(myListener);
                } else {
                    textureForExoPrepared(surface);
                }
            }
        } catch (Exception e) {
            Utils.Log("videoPlayer", e.getMessage());
            e.printStackTrace();
            if (iPlayCallback != null)
                iPlayCallback.onError();
        }
    }

    /**
     * Created without a Looper argument, it binds to the constructing thread's looper, so ticks
     * posted from the Timer thread are handled there.
     */
    private Handler mHandler = new Handler() {


        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_WATCH:
                    /*************主播放器*********************/
                    if (null != player && player.isPlaying()) {// 正在播放，随时更新进度条
                        int now = player.getCurrentPosition();
                        // Cached on each tick so a lost surface or definition change can seek
                        // back.
                        mLastPosition = now;
                        int total = player.getDuration();
                        if (iPlayCallback != null) {
                            iPlayCallback.updatePlay(now, total);

                            if (!iPlayCallback.hasFocused()) {
                                // pausePlay also cancels the timer, so polling stops until
                                // playback restarts.
                                pausePlay();
                            }
                        }
                    }
                    /*************ExoPlayer*********************/

                    if (null != exoPlayer && exoPlayer.getPlayWhenReady()) {// 正在播放，随时更新进度条
                        // Both branches can run in one tick if both players exist and are playing.
                        int now = (int) exoPlayer.getCurrentPosition();
                        mLastPosition = now;

                        int total = (int) exoPlayer.getDuration();
                        // ExoPlayer reports buffer only through polling, so it is pushed to the
                        // callback here.
                        mBufferdPercent = exoPlayer.getBufferedPercentage();
                        if (iPlayCallback != null) {
                            iPlayCallback.updatePlay(now, total);
                            iPlayCallback.updateBuffer((int) mBufferdPercent);

                            if (!iPlayCallback.hasFocused()) {
                                pausePlay();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cancels any earlier timer so only one polling task runs. The new task fires at once and then
     * every 100 ms, and posts PLAY_WATCH only while prepared.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPrepared()) {
                    mHandler.sendEmptyMessage(PLAY_WATCH);
                }
            }
        };

        timer.schedule(timerTask, 0, 100); // 每隔0.1秒便触发run方法
    }

    @Override
    public void changeDefinition(String definition, int code) {
        if (isPrepared()) {
            mLastPosition = (int) getCurrentProgress();
        }

        super.changeDefinition(definition, code);
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            isDestroyed.set(true);

            iPlayCallback = null;

            if (timer != null) {
                timer.cancel();
            }
            timer = null;

            stopPlayer();
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean play() {
        if (prepared.get()) {
            if (null != player) {
                player.start();
            }
            mPaused.set(false);

            startTimer();

            if (null != iPlayCallback) {
                iPlayCallback.startPlay();
            }
        }
        return true;
    }

    @Override
    public void startPlay() {
        Utils.Log(TAG, "start major player...");
        if (null != player && !player.isPlaying()) {
            mPaused.set(false);
            player.start();
            mHandler.sendEmptyMessage(PLAY_WATCH);

        } else if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
            mPaused.set(false);
            exoPlayer.setPlayWhenReady(true);
        }

        mHandler.sendEmptyMessage(PLAY_WATCH);
        startTimer();
    }

    @Override
    public void pausePlay() {
        Utils.Log(TAG, "pause player...");
        if (!mPaused.get()) {

            if (iPlayCallback != null) {
                iPlayCallback.clearLoading();
            }

            mPaused.set(true);

            pausePlayer();

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * 当前缓冲的拖动条？
     */
    @Override
    public int getCachedBuffer() {
        // Returns seconds of buffered media ahead of the position, e.g. total 200000 ms, 50%
        // buffered, position 60000 gives (100000 - 60000) / 1000 = 40. It returns
        // ILLEGAL_BUFFER_RESULT when fully buffered but not started, or on failure. It returns
        // PLAY_END when fully buffered with nothing left ahead. It returns BUFFER_COMPLETE when
        // ExoPlayer is fully buffered after start.
        int ret = ILLEGAL_BUFFER_RESULT;
        try {
            if (null != player) {
                int time = player.getCurrentPosition();
                int total = player.getDuration();
                // 缓冲已满且尚未开始播放时不计算
                if (mBufferdPercent == 100 && time == 0)
                    return ret;
                // 剩余的没有缓冲好的时间
                ret = ((int) (total * mBufferdPercent / 100) - time) / 1000;
                // 缓冲进度到100%且已经为负数了，说明缓冲完所有的内容就不用再妄想了
                if (mBufferdPercent == 100 && ret <= 0) {
                    ret = PLAY_END;
                }
                return ret;
            } else {
                // This branch uses ExoPlayer's buffered position directly, e.g. buffered 90000 ms
                // at position 60000 gives 30.
                long time = getCurrentProgress();
                int bufferPercent = exoPlayer.getBufferedPercentage();
                long buffered = exoPlayer.getBufferPosition();

                if (bufferPercent == 100) {
                    if (time != 0) {
                        return BUFFER_COMPLETE;
                    }
                    return ret;
                }

                ret = (int) ((buffered - time) / 1000);
                // 缓冲进度到100%且已经为负数了，说明缓冲完所有的内容就不用再妄想了
                if (bufferPercent == 100 && ret <= 0) {
                    ret = PLAY_END;
                }

                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * True after pausePlay until play or startPlay.
     */
    public boolean isPaused() {
        return mPaused.get();
    }

    @Override
    public void seekTo(int msec) {
        seekPlayer(msec);
        if (getDuration() > 0)
            mBufferdPercent = 100.0f * msec / getDuration();
        else
            mBufferdPercent = 0;
        Utils.Log(getVideoId(), "seek to : " + msec);
    }

}

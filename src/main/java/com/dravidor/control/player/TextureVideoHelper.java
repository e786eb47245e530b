/*
 * Plays a video onto a TextureView surface and keeps its position locked to an external clock fed
 * through updateProgress, offset by a start time. The surface listener hands each new Surface to
 * texturePrepared, which wires either the MediaPlayer listener or the ExoPlayer path, and
 * onPrepared then calls play, which starts a Timer. That Timer posts a progress tick every 100 ms
 * and, through scheduleVideoAsync, a doSync pass every second onto the handler. doSync compares
 * the player position with the target and reports success, pauses out a lead or seeks, while
 * seekComplete blocks further passes until a seek or wait ends.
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

import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextureVideoHelper extends AbstractVideoHelper {

	public TextureVideoHelper() {
	}

	public TextureVideoHelper(TextureView mTexture,Context mContext,VideoPlayModel model,boolean enableVolume){
		this.enableVolume = enableVolume;
		this.mTexture = mTexture;
		this.mContext = mContext;
		// myListener is created before initPlayInfo and before any surface callback can reach
		// texturePrepared, which wires it onto the player.
		initParamOfFirstLanch();
		initPlayInfo(mContext, model);
	}

	public TextureVideoHelper(TextureView mTexture, Context mContext,VideoPlayModel model) {
		this(mTexture, mContext, model,false);
	}

	private void initParamOfFirstLanch(){
		myListener = createMyListener();
		mTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}

			// Unless onDestroy already ran, marks the helper as backgrounded so syncPlay skips,
			// and pauses whichever player exists; returning true lets the TextureView release the
			// SurfaceTexture itself.
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				Utils.Log(TAG, "surface destroyed!!!!!!!!!!");
				try{

					if (!isDestroyed.get()) {
						mRunningOnBackground.set(true);
						if (player != null) {
							player.pause();
						}else if(exoPlayer != null){
							exoPlayer.setPlayWhenReady(false);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
				return true;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
													int width, int height) {
				Utils.Log(TAG, "major surface destroyed!!!!!!!!!!");
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface,
												  int width, int height) {
				Utils.Log(TAG, "surface create!!!!!!!!!!");
				// Each available SurfaceTexture gets a fresh Surface; texturePrepared clears the
				// background flag so syncing resumes.
				mSurface = new Surface(surface);
				texturePrepared(mSurface);
			}

		});

	}

	/**
	 * Protected so a subclass can rebuild it; onPrepared marks the player prepared and calls play
	 * at once, so playback begins as soon as preparation ends unless the main video is paused.
	 */
	protected MyMediaPlayerListener createMyListener(){
		return new MyMediaPlayerListener() {

			public void onCompletion(MediaPlayer mp) {
				if(prepared.get()){
					Utils.Log(getVideoId() , "play complete...");
					if(iPlayCallback != null){
						iPlayCallback.endPlay();
					}
				}

			}

			public void onPrepared(MediaPlayer mp) {
				prepared.set(true);
				Utils.Log(getVideoId() , "prepare to play : " + player.getDuration());
				play();
			}

			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// This percentage feeds getCachedBuffer and doSync's estimate of how far is
				// buffered.
				mBufferdPercent = percent;
			}

			public void onSeekComplete(MediaPlayer mp) {
				TextureVideoHelper.this.onMediaPlayerSeekComplete(mp);
			};
		};

	}
	/**
	 * Ignores a null surface; clearing isDestroyed here re-enables seekTo and doSync after a
	 * surface returns, and without a MediaPlayer the ExoPlayer path receives the surface.
	 */
	@Override
	protected void texturePrepared(Surface s){
		if (s != null) {
			try {
				Utils.Log(getVideoId(), "prepare surface");
				if(mRunningOnBackground.get()){
					mRunningOnBackground.set(false);
				}
				isDestroyed.set(false);
				if (player != null) {
					player.setSurface(s);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setOnBufferingUpdateListener(myListener);
					player.setOnPreparedListener(myListener);
					player.setOnCompletionListener(myListener);
					player.setOnSeekCompleteListener(myListener);
					player.setOnErrorListener(myListener);
				}else{
					textureForExoPrepared(s);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * isDestroyed is set before stopping so doSync, seekTo and the delayed resumes bail out; the
     * Timer is cancelled and every queued handler message and runnable removed before the player
     * is stopped and released.
     */
    public void onDestroy() {
		try{
			Utils.Log(getVideoId(), "player destroy ..........");
			super.onDestroy();
			isDestroyed.set(true);
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = null;
			mHandler.removeCallbacksAndMessages(null);
			stopPlayer();
			releasePlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Returns true only when prepared and the main video is not paused; in that case the callback
     * and Timer start for either player.
     */
    @Override
	public boolean play() {
		boolean result = false;
		if (prepared.get() && !mMainVideoPaused.get()) {
			if (player != null) {
				player.start();
			}
			if(iPlayCallback != null){
				iPlayCallback.startPlay();
			}
			startTimer();
			result = true;
		}
		return result;
	}

	/**
	 * Clears the pause flag, starts whichever player is idle, sends one immediate progress tick
	 * and starts the Timer, which does nothing if it already runs.
	 */
	@Override
	public void startPlay() {
		mMainVideoPaused.set(false);
		Utils.Log(getVideoId(), "start play ..........");
		if (player != null && !player.isPlaying()) {
			player.start();
		}else if(exoPlayer != null && !exoPlayer.getPlayWhenReady()){
			exoPlayer.setPlayWhenReady(true);
		}
		mHandler.sendEmptyMessage(PLAY_WATCH);
		startTimer();
	}

	/**
	 * Acts only while isDestroyed is set, clearing it and restarting whichever player exists.
	 */
	@Override
	public void startPlay(long delayMillis) {
		mMainVideoPaused.set(false);
		if (isDestroyed.get()) {
			isDestroyed.set(false);
			if (player != null) {
				player.prepareAsync();
				player.start();
			}else if(exoPlayer != null){
				exoPlayer.setPlayWhenReady(true);
			}
			mHandler.sendEmptyMessage(PLAY_WATCH);
			startTimer();
		}
	}

	/**
	 * Cancelling the Timer also drops the sync task; startTimer builds a new one on the next play
	 * or startPlay.
	 */
	@Override
	public void pausePlay() {
		mMainVideoPaused.set(true);
		if(iPlayCallback != null){
			iPlayCallback.clearLoading();
		}
		pausePlayer();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

    /**
     * Maps a position on the external timeline to the player by subtracting startTime, e.g. 30000
     * with startTime 10000 seeks to 20000; ignored before setStartTime, after destroy, or while a
     * seek or wait is pending. Passing false marks it as a user seek, so completion only reopens
     * the gate.
     */
    @Override
    public void seekTo(int duration) {
    	if(startTime < 0 || isDestroyed.get() || !seekComplete.get()){
    		return;
    	}
    	if (isPrepared() && (player != null || exoPlayer != null)) {
			duration -= startTime;
			Utils.Log(getVideoId(), "doseeking>>>>>>>>>" + duration);
			asyncSeek(duration,false);
		}
    }

	/**
	 * Tolerance in ms within which doSync reports success; a sync seek that lands further ahead
	 * than this is paused out.
	 */
	private static final int SECTION_FOR_SYNC = 200;// 200ms

	/**
	 * Null means not running; startTimer creates one only when null.
	 */
	private Timer mTimer = null;

	/**
	 * Built with the no-arg constructor, so it runs on the creating thread's looper; ticks, sync
	 * passes and delayed resumes all execute here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Message PLAY_WATCH is the progress tick. It reports only while playback is running.
			if (msg.what == PLAY_WATCH) {
				if(player != null) {
					if (player.isPlaying()) {

						int now = player.getCurrentPosition();
						int totle = player.getDuration();

						if (iPlayCallback != null) {
							iPlayCallback.updatePlay(now, totle);
						}
					}
				}
				// The ExoPlayer path gets no buffering callback from myListener, so each tick
				// copies its buffered percentage.
				if(exoPlayer != null){
					if(exoPlayer.getPlayWhenReady()){
						int now = (int) exoPlayer.getCurrentPosition();
						int totle = (int) exoPlayer.getDuration();
						mBufferdPercent = exoPlayer.getBufferedPercentage();
						if (iPlayCallback != null) {
							iPlayCallback.updatePlay(now, totle);
						}
					}
				}
			}
		};
	};

	/**
	 * Both the 100 ms tick task and the one-second sync task share this Timer, so one cancel stops
	 * both; ticks are posted only once prepared.
	 */
	private void startTimer() {
		if (mTimer == null) {
			Utils.Log(getVideoId() ,"******************start to starttimer******************");
			mTimer = new Timer();

			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					if (TextureVideoHelper.this.isPrepared()) {
						mHandler.sendEmptyMessage(PLAY_WATCH);
					}
				}
			};
			mTimer.schedule(timerTask, 0, 100);

			scheduleVideoAsync();
		}
	}

	/**
	 * Returns seconds of media buffered beyond the external clock's position on the player
	 * timeline.
	 */
	@Override
	public int getCachedBuffer() {
		// ILLEGAL_BUFFER_RESULT, BUFFER_COMPLETE and PLAY_END are sentinels; any exception also yields
		// ILLEGAL_BUFFER_RESULT.
		int result = ILLEGAL_BUFFER_RESULT;
		try {
			if (player != null) {
				// Fully buffered with mCachedData under 10, or still at position 0, yields
				// ILLEGAL_BUFFER_RESULT.
				if(mBufferdPercent == 100f && mCachedData < 10){
					return result;
				}
				int totalProgress = player.getDuration();
				if(mBufferdPercent == 100f && player.getCurrentPosition() == 0){
					return result;
				}
				// e.g. duration 60000, 50 percent, current 25000, startTime 10000: (30000 − 15000)
				// / 1000 = 15 seconds.
				long time = current - startTime;
				result = (int) (((int) (totalProgress * mBufferdPercent / 100) - time) / 1000);
				if(mBufferdPercent == 100f && result <= 0){
					result = PLAY_END;
				}
				return result;
			} else{
				// ExoPlayer reports a buffered position directly, so no percentage-to-time
				// conversion is needed; full buffering returns BUFFER_COMPLETE once mCachedData
				// reaches 10.
				int bufferPercent = exoPlayer.getBufferedPercentage();
				if(bufferPercent == 100){
					if(mCachedData < 10){
						return result;
					}else{
						return BUFFER_COMPLETE;
					}
				}
				if(bufferPercent == 100 && getCurrentProgress() == 0){
					return result;
				}
				long time = current - startTime;
				result = (int)((exoPlayer.getBufferPosition() - time) / 1000);
				if(bufferPercent == 100 && result <= 0){
					result = PLAY_END;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True when the pending seek came from doSeek, so seek completion runs the fine-alignment
	 * pause; seekTo sets it false.
	 */
	private AtomicBoolean mFromSyncSeek = new AtomicBoolean(false);

	/**
	 * Set by pausePlay and initPlayState(false), cleared by startPlay; it blocks play, doSeek and
	 * the delayed resumes.
	 */
	private AtomicBoolean mMainVideoPaused = new AtomicBoolean(false);
	protected static final int SYNC_DURATION = 1000;

	/**
	 * The Timer thread only posts, so syncPlay runs on the handler thread, first after one second;
	 * mTimer must be non-null, as it is when startTimer calls this.
	 */
	protected void scheduleVideoAsync() {
		TimerTask syncVideoTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						syncPlay();
					}
				});
			}
		};
		mTimer.schedule(syncVideoTask, SYNC_DURATION, SYNC_DURATION);
	}

	public synchronized void syncPlay(){
		if(mRunningOnBackground.get()){
			return;
		}
		try{
			if(!isPrepared() ){
				return;
			}
			doSync();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private long startTime = -1;//相對於在textureview中的開始時間
	/**
	 * Latest external clock value in ms; current − startTime is the target player position.
	 */
	private long current = 0;

	@Override
	public void updateProgress(long now){
		current = now;
	}

	@Override
	public void setStartTime(long newTime) {
		// Seconds to ms, e.g. 12 becomes 12000; until set, -1 makes doSync only hold the player
		// near its start.
		this.startTime = newTime*1000;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void initPlayState(boolean play) {
		mMainVideoPaused.set(!play);
	}

	/**
	 * Sync gate: false from a seek's issue until its completion, and during makeAWait and awake;
	 * doSync and seekTo return while false.
	 */
	private AtomicBoolean seekComplete = new AtomicBoolean(true);

	/**
	 * Subtracted from a post-seek lead before pausing; retuned to 100 or 200 after each resume.
	 */
	private int PAUSE_DELAY_DURATION = 200;
	private long lastPlayPos = 0;
	private int tartSeekPos = 0;
    /**
     * Set when doSync pauses before a start time exists; the next pass with a start time calls
     * awake.
     */
    private AtomicBoolean mIsPaused = new AtomicBoolean(false);
	/**
	 * Counts passes spent behind without enough buffer before forcing a 5 s jump.
	 */
	private int waitSecond = 0;
	/**
	 * Estimated ms the clock advances during a seek, added to targets; doSeek zeroes it and seek
	 * completion remeasures it.
	 */
	private long seekDelta = SECTION_FOR_SYNC/2;
	private long lastSeekTime = 0;
	/**
	 * Checks run in order: destroyed, low-experience mode, main paused (re-running pausePlay), no
	 * start time, pending seek, pending awake; only then is the player position compared with the
	 * target.
	 */
	private synchronized void doSync(){
		if(isDestroyed.get()){
			return;
		}
		if(MultiVideoBalanceAdapter.getInstance().isLowExperience()){
			return;
		}
		if(mMainVideoPaused.get()){
			pausePlay();
			return;
		}
		final long now = getCurrentProgress();
		if(startTime < 0){
			// Without a start time the player may run to 1 s, then is paused once.
			if(now > 1000 && !mIsPaused.get()) {
				Utils.Log(getVideoId(), "buffering:" + mBufferdPercent + "---now:" + now);
				mIsPaused.set(true);
				pausePlayer();
				Utils.Log(getVideoId(), "pause");
			}
			return;
		}
		if(!seekComplete.get()){
			return;
		}
        if(mIsPaused.get()){
			Utils.Log(getVideoId() , "awaking after:" + (now - current + startTime));
            // Waits the player's lead, now − target, before restarting, e.g. now 4000 and target
            // 2500 wait 1500 ms.
            awake(now,current - startTime);
            return;
        }
		final long to = current - startTime;
		if(getDuration() <= 0){
			return;
		}
		int percent = (int) (100 * to / getDuration());
		Utils.Log(getVideoId(),"cur:" + now + "__to:" + to
				+ "_ lastpos:" + tartSeekPos + "___" + mBufferdPercent + "/" + percent + "_duration:" + getDuration() + "_starttime:" + startTime);

		// A target past the end is left alone.
		if(to >= getDuration()){
			return;
		}
		if(Math.abs(now - to) < SECTION_FOR_SYNC){
			//精度已達到標準。
			if(iPlayCallback != null){
				iPlayCallback.syncSuccess();
			}
			return;
		}
		// Ahead by 5 s or more seeks back to the target; a smaller lead is paused out by
		// makeAWait.
		if(now > to){
			if(now >= 5000 + to){
				lastPlayPos = now;
				doSeek(to);
				return;
			}else{
				Utils.Log(getVideoId() , "make a waiting..........." + (now - to));
				makeAWait(now,to);
			}
		}else{
			if(seekDelta < 0){
				seekDelta = SECTION_FOR_SYNC/2;
			}
			// Acts only while the last seek target lies below to + 1000 + seekDelta. cachedPos
			// estimates buffered ms, e.g. duration 60000 at 40 percent gives 24000.
			if(tartSeekPos < to + 1000 + seekDelta){
				int cachedPos = (int) (getDuration() * mBufferdPercent / 100);
				Utils.Log(getVideoId() , "buffering progress..........." + cachedPos + "...waitsecond:" + waitSecond);
				// More than 10 s behind: seek to target + 500 if buffered past target + 2000,
				// otherwise jump 5 s past it.
				if(to > now + 10000){
					if(cachedPos >= to + 2000){
						lastPlayPos = now;
						doSeek(to + 500);
						return;
					}else{
						lastPlayPos = now;
						doSeek(to + 5000);
						return;
					}
				}else if(cachedPos >= to + 2000){
					lastPlayPos = now;
					doSeek(to + 500);
					return;
				}else if(waitSecond >= 5){
					waitSecond = 0;
					lastPlayPos = now;
					doSeek(to + 5000);
					return;
				}
				waitSecond++;
			}
		}
	}

	/**
	 * Caps seekDelta at 5000 and adds it, e.g. target 20500 with seekDelta 300 seeks to 20800;
	 * zeroing it and recording lastSeekTime lets completion measure the clock advance during the
	 * seek.
	 */
	public void doSeek(long newTime){
		Utils.Log(getVideoId() , "-----------------prepare to seek");
		if(mMainVideoPaused.get() || !isPrepared()){
			return;
		}
		if(seekDelta >= 5000){
			seekDelta = 5000;
		}
		tartSeekPos = (int) (seekDelta + newTime);
		Utils.Log(getVideoId() , "-----------------seek to:" + tartSeekPos);
		asyncSeek(tartSeekPos,true);
		seekDelta = 0;
		lastSeekTime = current;
	}

	/**
	 * Closes the gate before seeking; mBufferdPercent becomes the target's share of duration, e.g.
	 * 30000 of 60000 gives 50, until a buffering update replaces it.
	 */
	private synchronized void asyncSeek(int to,boolean async){
		seekComplete.set(false);
		mFromSyncSeek.set(async);
		Utils.Log(getVideoId() , "=====================>execute seeking:" + to);
		seekPlayer(to);
		if(getDuration() > 0){
			mBufferdPercent = to *100.0f / getDuration();
		}else{
			mBufferdPercent = 0;
		}

	}

    /**
     * Resumes unless the main video is paused, but always clears mIsPaused and reopens the gate.
     */
    private void awake(final long realTime,final long toTime) {
        seekComplete.set(false);
        final long duration = realTime - toTime;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!mMainVideoPaused.get()) {
                    startPlayer();
                }
                mIsPaused.set(false);
                seekComplete.set(true);
            }
        }, duration);

    }

	/**
	 * Pauses for the lead, e.g. now 23000 and to 21500 wait 1500 ms, then resumes unless the main
	 * video was paused; the sync gate reopens either way.
	 */
	private void makeAWait(final long now, final long to){
		seekComplete.set(false);
		pausePlayer();
		final long delta = now - to;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!mMainVideoPaused.get()){
					startPlay();
				}
				seekComplete.set(true);
			}
		}, delta);
	}

	/**
	 * Only sync seeks with a start time and a clock value are aligned; seekDelta becomes the clock
	 * advance since doSeek. A landing more than 200 ms ahead pauses for the lead minus
	 * PAUSE_DELAY_DURATION, e.g. 900 − 200 = 700 ms, then resumes and sets PAUSE_DELAY_DURATION to
	 * 100 if still over 100 ms ahead, else 200.
	 */
	private void onMediaPlayerSeekComplete(MediaPlayer mp){
		if(!mFromSyncSeek.get()){
			seekComplete.set(true);
			return;
		}
		if(startTime < 0){
			seekComplete.set(true);
			return;
		}
		if(current == 0){
			seekComplete.set(true);
			return;
		}
		long playTime = current;
		if(seekDelta == 0){
			seekDelta = playTime - lastSeekTime;
		}

		final long delta = mp.getCurrentPosition() - (playTime - startTime);
		Utils.Log(getVideoId() , "seek:" + seekDelta);
		Utils.Log(getVideoId() , "now:" + mp.getCurrentPosition() + "--" + (playTime - startTime) + "--offset:" + delta);
		if(delta > SECTION_FOR_SYNC){
			mp.pause();
			final long pause = delta > PAUSE_DELAY_DURATION ? delta-PAUSE_DELAY_DURATION : 0;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					seekComplete.set(true);
					if(isDestroyed.get() || player==null){
						return;
					}
					if(!mMainVideoPaused.get()){
						try{
							Utils.Log(getVideoId() , "pause for:" + pause + " actually : " + (current - playTime));
							mp.start();
							long t = current - startTime;
							if(mp.getCurrentPosition() - t > 100){
								PAUSE_DELAY_DURATION = 100;
							}else{
								PAUSE_DELAY_DURATION = 200;
							}
								Utils.Log(getVideoId() , "after pause cur:" + mp.getCurrentPosition() + "--" + t);
							Utils.Log(getVideoId() , "PAUSE_DELAY_DURATION============================" + PAUSE_DELAY_DURATION);
						}catch(Exception e){
							e.printStackTrace();
							Utils.Log(getVideoId() , "seek error!!!!!!");
						}
					}
				}
			}, pause);
			return;
		}
		seekComplete.set(true);
	}

	/**
	 * Same alignment as onMediaPlayerSeekComplete, pausing and resuming ExoPlayer through
	 * setPlayWhenReady and reading its position from getCurrentProgress.
	 */
	@Override
	public void onExoSeekComplete() {
		if(!mFromSyncSeek.get()){
			seekComplete.set(true);
			return;
		}
		if(startTime < 0){
			seekComplete.set(true);
			return;
		}
		if(current == 0){
			seekComplete.set(true);
			return;
		}
		long playTime = current;
		if(seekDelta == 0){
			seekDelta = playTime - lastSeekTime;
		}

		final long delta = getCurrentProgress() - (playTime - startTime);
		Utils.Log(getVideoId() , "seek:" + seekDelta);
		Utils.Log(getVideoId() , "now:" + getCurrentProgress() + "--" + (playTime - startTime) + "--offset:" + delta);
		if(delta > SECTION_FOR_SYNC){
			exoPlayer.setPlayWhenReady(false);
			final long pause = delta > PAUSE_DELAY_DURATION ? delta-PAUSE_DELAY_DURATION : 0;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					seekComplete.set(true);
					if(isDestroyed.get()){
						return;
					}
					if(!mMainVideoPaused.get()){
						try{
							Utils.Log(getVideoId() , "pause for:" + pause + " actually : " + (current - playTime));
							exoPlayer.setPlayWhenReady(true);
							long t = current - startTime;
							if(getCurrentProgress() - t > 100){
								PAUSE_DELAY_DURATION = 100;
							}else{
								PAUSE_DELAY_DURATION = 200;
							}
							Utils.Log(getVideoId() , "after pause cur:" + getCurrentProgress() + "--" + t);
							Utils.Log(getVideoId() , "PAUSE_DELAY_DURATION============================" + PAUSE_DELAY_DURATION);
						}catch(Exception e){
							e.printStackTrace();
							Utils.Log(getVideoId() , "seek error!!!!!!");
						}
					}
				}
			}, pause);
			return;
		}
		seekComplete.set(true);

	}
}

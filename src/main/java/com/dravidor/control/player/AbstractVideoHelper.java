/*
 * Drives playback of one VideoPlayModel with either an ExoPlayerBuilder wrapper or an Android
 * MediaPlayer (a DWMediaPlayer when DO_NOT_USE_CC is false), while subclasses supply play, pause,
 * seek and surface handling. initPlayInfo either takes the model's direct URL or fetches play info
 * over HTTP in loadVideoUrlByJson. initPlay can then route that URL through a local MediaServer
 * proxy before preparePlayer or play(String) builds the player. Most control methods check player
 * first and fall back to exoPlayer, so MediaPlayer wins whenever it is set. prepared,
 * mLastPosition, enableVolume, mIsAdPlaying and definitionMap carry state between these steps, and
 * IPlayCallback receives progress, end, error and definition events.
 */
package com.dravidor.control.player;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.activity.ResolutionHelper;
import com.dravidor.control.exoplayer.ExoPlayerBuilder;
import com.dravidor.control.exoplayer.ExtractorRendererBuilder;
import com.dravidor.control.mediaproxy.MediaServer;
import com.dravidor.control.mediaproxy.NanoHTTPD;
import com.dravidor.model.RichVideoResponse;
import com.dravidor.utils.SaxParamParser;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.util.Util;
import com.telmetor.baseframework.dynamicload.video.AubeVideoPlayer;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses implement play, pause, seek, surface and buffer reporting; the shared preparation,
 * proxy, definition switching and player dispatch live here.
 */
abstract public class AbstractVideoHelper implements AubeVideoPlayer {
	protected final String									TAG					= getClass().getSimpleName();

	public final static int									PLAY_END			= -10000;
	public final static int									BUFFER_COMPLETE		= -9998;
	public final static int									ILLEGAL_BUFFER_RESULT	= -9999;
	protected final static int								PLAY_WATCH			= 10000;
	//代理控制模式
	public static boolean									ENABLE_SOCKET_PROXY	= true;
	//使用EXOPlayer播放
	public static boolean									ENABLE_EXOPLAYER_MODE	= true;
	//是否直接播放url，即不使用CC sdk直接播放视频
	public static boolean									DO_NOT_USE_CC		= true;
	//启用视频播放切换功能
	public static boolean									ENABLE_VIDEO_BALANCE	= true;

	protected Context										mContext;
	protected TextureView									mTexture;
	/** The Surface over mTexture's current SurfaceTexture; released when that SurfaceTexture is destroyed. */
	protected Surface										mSurface;
	protected ISurfaceTextureProvider						iProvider;
	protected VideoPlayModel								mVideo;
	protected AtomicBoolean									isDestroyed			= new AtomicBoolean(false);
	/**
	 * Cleared before each new prepare and set by the first ExoPlayer STATE_READY. Until it is set,
	 * an ENDED state is ignored; after it is set, a READY state counts as a seek completion.
	 */
	protected AtomicBoolean									prepared			= new AtomicBoolean(false);
	protected MediaPlayer									player;
	protected float											mBufferdPercent		= 0;
	/**
	 * Position in ms handed to exoPlayer.seekTo before each prepare. It is overwritten by the
	 * callback's target position when that is positive, and by ExoPlayer's position in
	 * releasePlayer.
	 */
	protected int											mLastPosition		= 0;
	protected MyMediaPlayerListener							myListener;											//播放器监听事件
	public ExoPlayerBuilder									exoPlayer;
	/**
	 * Written only by the MediaServer listener set up in initPlay. dataLoaded adds up each speed
	 * delta, and isProxyWaiting mirrors the proxy's waiting flag.
	 */
	public float											mCachedData			= 0;
	public float											mDownloadedData		= 0;
	public float											dataLoaded			= 0;
	public boolean											isProxyWaiting		= false;
	protected boolean										enableVolume		= true;
	public IPlayCallback									iPlayCallback;
	/**
	 * Read by the proxy through getProxyState. makeAWait and quitWait flip it, and initPlay clears
	 * it before each new proxy starts.
	 */
	private AtomicBoolean									mWaiting			= new AtomicBoolean(false);
	private MediaServer										mediaServer;
	private boolean											playerNeedsPrepare	= false;
	/**
	 * Last play-info response. changeDefinition takes its per-code URL before it falls back to a
	 * new request.
	 */
	private RichVideoResponse								mCCVideoModel;
	private final static int								DEFAULT_RESOLUTION	= 10;										//默认清晰度
	/**
	 * Definition code that reloadVideoIfNeed re-prepares with; set by changeDefinition and by the
	 * model's default on the direct-URL path.
	 */
	private int												mCurrentDefinition	= DEFAULT_RESOLUTION;
	protected AtomicBoolean									mRunningOnBackground	= new AtomicBoolean(false);
	/**
	 * Keyed by definition code. changeDefinition does nothing for a code missing here, and the map
	 * stays null until a model or a response supplies one.
	 */
	private Map<Integer, String>							definitionMap;										//清晰度集合
	/**
	 * Set by the ExoPlayer error listener and read, then cleared, by reloadVideoIfNeed.
	 */
	private AtomicBoolean									mExoExceptionHappened	= new AtomicBoolean(false);

	/**
	 * Every call site in this class checks iPlayCallback for null first, so a helper without a
	 * callback plays without reporting.
	 */
	public interface IPlayCallback {
		public void startPlay();

		public void endPlay();

		public void updateBuffer(int percent);

		public void updatePlay(long curPos, long totalPos);

		public void syncSuccess();

		public void onError();

		public boolean hasFocused();

		public void clearLoading();

		public void onDecoderInitializationError(long l);

		/**
		 * 获取播放的目标位置
		 */
		public long getTargetPosition();

		/**
		 * 接收可用的清晰度集合及当前清晰度
		 * @param definitions
		 * @param currentDefinition
		 */
		public void onReceiveDefinition(Map<Integer, String> definitions, int currentDefinition);
	}

	/**
	 * 设置广告是否正在播放
	 * @param enable
	 */
	public void initAdState(boolean enable) {
		mIsAdPlaying.set(enable);
		// The helper prepares its player as it is built, so an ad already showing holds it here.
		if (enable && exoPlayer != null) {
			exoPlayer.setPlayWhenReady(false);
		}
	}

	/**
	 * 外界通知视频播放加载当中
	 */
	public void makeAWait() {
		// compareAndSet only moves false to true, so repeated calls leave it true.
		mWaiting.compareAndSet(false, true);
	}

	/**
	 * 外界通知播放器可以启动播放
	 */
	public void quitWait() {
		mWaiting.compareAndSet(true, false);
	}

	/**
	 * 获取起始播放时间
	 */
	public long getStartTime() {
		// Always zero at this level; setStartTime below stores nothing.
		return 0;
	}

	public void setStartTime(final long startTime) {

	}

	/**
	 * Each call builds a fresh extractor-based builder for the URL. preparePlayer needs one for
	 * the first prepare and a new one for every re-prepare.
	 */
	private ExoPlayerBuilder.RendererBuilder getRendererBuilder(String mDataUrl) {
		String userAgent = Util.getUserAgent(mContext, "ExoPlayer");
		return new ExtractorRendererBuilder(mContext, userAgent, Uri.parse(mDataUrl));
	}

	/**
	 * 创建或重新准备Exo播放器
	 * @param dataUrl
	 */
	private void preparePlayer(String dataUrl) {
		Utils.Log("EXO", dataUrl);
		// A positive target position from the callback replaces the saved mLastPosition and is
		// narrowed to int milliseconds.
		if ((iPlayCallback != null) && (iPlayCallback.getTargetPosition() > 0)) {
			mLastPosition = (int) iPlayCallback.getTargetPosition();
		}

		// The first call builds the player and attaches its listeners. Later calls reuse it and
		// only re-prepare, so listeners are added once per player instance.
		if (exoPlayer == null) {
			exoPlayer = new ExoPlayerBuilder(getRendererBuilder(dataUrl));
			exoPlayer.addListener(new ExoPlayerBuilder.Listener() {

				@Override
				public void onStateChanged(boolean playWhenReady, int playbackState) {
					// endPlay fires only after the first READY has set prepared. The ended state
					// still reaches the logging switch below in that case.
					if (playbackState == ExoPlayer.STATE_ENDED) {
						//尚未准备好时忽略结束通知
						if (!prepared.get()) {
							return;
						} else {
							if (iPlayCallback != null) {
								iPlayCallback.endPlay();
							}
						}
					}

					String text = "playWhenReady=" + playWhenReady + ", playbackState=";
					switch (playbackState) {
						case ExoPlayer.STATE_BUFFERING:
							text += "buffering";
							break;
						case ExoPlayer.STATE_ENDED:
							text += "ended";
							break;
						case ExoPlayer.STATE_IDLE:
							text += "idle";
							break;
						case ExoPlayer.STATE_PREPARING:
							text += "preparing";
							break;
						case ExoPlayer.STATE_READY:
							text += "ready";
							// The first READY after a prepare marks the helper prepared and hands
							// control to the subclass's play().
							if (!prepared.get()) {
								prepared.set(true);
								play();
							} else {
								//已准备好之后再回到ready，视为seek完成
								onExoSeekComplete();
							}
							break;
						default:
							text += "unknown";
							break;
					}
					Utils.Log("EXO", getVideoId() + "===" + text);
				}

				@Override
				public void onError(Exception e) {
					if (iPlayCallback != null) {
						iPlayCallback.onError();
					}
					// Raised after the callback so that a later reloadVideoIfNeed re-prepares at
					// mCurrentDefinition.
					mExoExceptionHappened.set(true);
				}

				@Override
				public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
				}
			});

			exoPlayer.setInfoListener(new ExoPlayerBuilder.InfoListener() {
				@Override
				public void onDroppedFrames(int count, long elapsed) {
					// Dropped frames per elapsed millisecond: for example, 10 frames over 1000 ms
					// gives 0.01, which reaches 0.005 and reports this video to
					// MultiVideoBalanceAdapter. With elapsed 0, any drops give Infinity and also
					// report.
					float ratio = count * 1.0f / elapsed;
					Utils.Log("EXO", getVideoId() + "===" + "onDroppedFrames:" + count + "/" + elapsed + " ratio:" + ratio);
					if (ratio >= 0.005) {
						MultiVideoBalanceAdapter.getInstance().report(getVideoId());
					}
				}

				@Override
				public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
					Utils.Log("EXO", getVideoId() + "===" + "onBandwidthSample:" + elapsedMs + "/" + bytes + "/" + bitrateEstimate);
				}

				@Override
				public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
					Utils.Log("EXO", getVideoId() + "===" + "onDecoderInitialized:" + decoderName + "/" + initializedTimestampMs + "/" + initializationDurationMs);
				}
			});

			exoPlayer.setInternalErrorListener(new ExoPlayerBuilder.InternalErrorListener() {

				@Override
				public void onRendererInitializationError(Exception e) {
				}

				@Override
				public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
				}

				@Override
				public void onAudioTrackWriteError(AudioTrack.WriteException e) {
				}

				@Override
				public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
				}

				@Override
				public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
					if (iPlayCallback != null) {
						// Passes the current position so the caller can resume from it.
						iPlayCallback.onDecoderInitializationError(getCurrentProgress());
					}
				}

				@Override
				public void onCryptoError(MediaCodec.CryptoException e) {
				}

				@Override
				public void onLoadError(int sourceId, IOException e) {
				}
			});

			// Seeking before prepare makes playback begin at mLastPosition, which is zero, a
			// target position, or the position saved by releasePlayer.
			exoPlayer.seekTo(mLastPosition);

			playerNeedsPrepare = true;
			if (playerNeedsPrepare) {
				exoPlayer.prepare();
				playerNeedsPrepare = false;
				//每次准备后需要强行设置声音大小
				manageSound(enableVolume);
			}
		} else {
			exoPlayer.seekTo(mLastPosition);
			playerNeedsPrepare = true;
			if (playerNeedsPrepare) {
				// Re-preparing with a fresh renderer builder swaps the source URL without
				// rebuilding the player or its listeners.
				exoPlayer.prepare(getRendererBuilder(dataUrl));
				playerNeedsPrepare = false;
				//每次准备后需要强行设置声音大小
				manageSound(enableVolume);
			}
		}

		// A surface is attached only if one can be had now. With null, the player keeps whatever
		// surface it had until updateSurface supplies one.
		textureForExoPrepared(getSurface());
		//播放广告的时候不让它播放
		exoPlayer.setPlayWhenReady(mIsAdPlaying.get() ? false : true);
	}

	/**
	 * exo seek完成之后的回调
	 */
	public void onExoSeekComplete() {
	}

	/**
	 * 为exo设置画面的surface
	 * @param surface
	 */
	protected void textureForExoPrepared(Surface surface) {
		if (exoPlayer != null && surface != null) {
			exoPlayer.setSurface(surface);
		}
	}

	/**
	 * 根据当前使用的播放器判断是否在播放
	 */
	@Override
	public boolean isPlaying() {
		boolean temp = false;
		if (player != null) {
			temp = player.isPlaying();
		} else {
			if (exoPlayer != null) {
				// For ExoPlayer the play-when-ready flag stands in for playing, so it also reads
				// true while buffering or after the end.
				temp = exoPlayer.getPlayWhenReady();
			}
		}
		return temp;
	}

	public void stopPlayer() {
		// Stops without releasing. MediaPlayer is also reset to idle so it can take a new data
		// source, while ExoPlayer only stops.
		if (this.player != null) {
			this.player.stop();
			this.player.reset();
		}

		if (exoPlayer != null) {
			exoPlayer.stop();
		}
	}

	public void releasePlayer() {
		if (this.player != null) {
			this.player.release();
			this.player = null;
		}
		if (this.exoPlayer != null) {
			Utils.Log("EXO", "exoplayer release");
			// Saved before release so the next preparePlayer seeks back to it, unless the callback
			// then supplies a positive target position.
			mLastPosition = (int) exoPlayer.getCurrentPosition();
			this.exoPlayer.release();
			// With both fields null, preparePlayer and play(String) build new players next time.
			this.exoPlayer = null;
		}
	}

	@Override
	public abstract void pausePlay();

	@Override
	public abstract void startPlay();

	/**
	 * 从指定进度开始播放
	 */
	public void startPlay(long position) {
		// The seek goes out before start so the subclass begins at position; the long is narrowed
		// to int milliseconds.
		seekPlayer((int) position);
		startPlay();
	}

	/**
	 * The outer timeline's time (ms); only helpers that follow it keep it.
	 */
	public void updateProgress(long now) {
	}

	public boolean isPrepared() {
		return this.prepared.get();
	}

	@Override
	public long getCurrentProgress() {
		long temp = 0;
		// Returns 0 when neither player exists; MediaPlayer takes precedence when both are set.
		if (player != null) {
			temp = player.getCurrentPosition();
		} else {
			if (exoPlayer != null) {
				temp = exoPlayer.getCurrentPosition();
			}
		}
		return temp;
	}

	@Override
	public long getDuration() {
		long temp = 0;
		if (player != null) {
			temp = player.getDuration();
		} else {
			if (exoPlayer != null) {
				temp = exoPlayer.getDuration();
			}
		}
		return temp;
	}

	public void reset() {
		// Unlike stopPlayer, only one player is reset: MediaPlayer when present, otherwise
		// ExoPlayer.
		if (player != null) {
			player.stop();
			player.reset();
		} else if (exoPlayer != null) {
			exoPlayer.reset();
		}
	}

	public String getVideoId() {
		// "NULL" keeps log lines and the proxy's video id printable before a model is set.
		return mVideo == null ? "NULL" : mVideo.videoId;
	}

	public abstract void seekTo(int pos);

	public void onDestroy() {
		// Stops only the local proxy; the players are freed separately through releasePlayer.
		if (mediaServer != null) {
			mediaServer.stop();
		}
	}

	/**
	 * 广告是否正在播放
	 */
	public AtomicBoolean mIsAdPlaying = new AtomicBoolean(false);

	/**
	 * 通知视频广告播完了,开始start
	 */
	public void adFinished() {
		mIsAdPlaying.set(false);
		// With ExoPlayer this resumes playback held back by initAdState or preparePlayer. Without
		// it, the subclass's readyToPlay decides how to start.
		if (exoPlayer != null) {
			exoPlayer.setPlayWhenReady(true);
		} else {
			readyToPlay();
		}
	}

	/**
	 * 广告播完之后的回调，由子类实现
	 */
	public void readyToPlay() {
	}

	public abstract boolean play();

	protected abstract void texturePrepared(Surface surface);

	public abstract int getCachedBuffer();

	/**
	 * 声音大小处理
	 * @param enable
	 */
	public void manageSound(boolean enable) {
		// Stored first so that later prepares reapply the same state. MediaPlayer gets half volume
		// on each channel when sound is enabled.
		this.enableVolume = enable;
		if (player != null) {
			if (enable) {
				player.setVolume(0.5f, 0.5f);
			} else {
				player.setVolume(0, 0);
			}
		} else if (exoPlayer != null) {
			exoPlayer.manageSound(enable);
		}
	}

	/**
	 * exo出现播放异常之后重新加载一次
	 */
	public void reloadVideoIfNeed() {
		// The flag is cleared before reloading, so one error leads to at most one reload. If
		// mCurrentDefinition is not in definitionMap, nothing reloads even though the flag is
		// already cleared; the empty quality string only reaches a log.
		if (mExoExceptionHappened.get()) {
			mExoExceptionHappened.set(false);
			Utils.Log(this.getVideoId(), "---------------------------------------reloadVideoIfNeed");
			changeDefinition(mCurrentDefinition, "");
		}
	}

	public boolean isSoundOn() {
		return this.enableVolume;
	}

	protected void initPlayInfo(Context context, final VideoPlayModel video) {
		this.mVideo = video;

		// Direct path: a valid model URL plays at once; otherwise play info is fetched by videoNo.
		// With neither, nothing starts and no callback fires.
		if (DO_NOT_USE_CC) {
			if (video.isUrlPlayValid()) { //能直接播放，即不需要调用接口
				initPlay(video.getPlayUrl());
				mCurrentDefinition = video.getDefaultDefinition();

				definitionMap = video.getDefinitions();
				if (definitionMap != null && iPlayCallback != null) {
					iPlayCallback.onReceiveDefinition(definitionMap, video.getDefaultDefinition());
				}
			} else if (StringUtils.isNotBlank(video.videoNo)) {
				// Requests DEFAULT_RESOLUTION; onResponse picks that code's URL and reports the
				// definitions.
				loadVideoUrlByJson(video.videoNo, DEFAULT_RESOLUTION);
			}
			return;
		}

		// Library path: DWMediaPlayer resolves the video from its id and prepares asynchronously.
		this.prepared.set(false);
		this.player = new DWMediaPlayer();
		this.player.reset();
		// A stored code above zero is used, and zero or a negative code falls back to
		// DEFAULT_RESOLUTION. A failure while setting it is printed, and preparation goes on.
		int defaultDefinition = ResolutionHelper.getInstance().getCode();
		try {
			try {
				if (defaultDefinition > 0) {
					((DWMediaPlayer) player).setDefaultDefinition(defaultDefinition);
				} else {
					((DWMediaPlayer) player).setDefaultDefinition(DEFAULT_RESOLUTION);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			((DWMediaPlayer) this.player).setVideoPlayInfo(video.videoNo, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", context);
			this.player.prepareAsync();
			Utils.Log(this.getVideoId(), "prepareacync");
		} catch (Exception e) {
			e.printStackTrace();
			Utils.Log(this.getVideoId(), "player error");
			if (iPlayCallback != null) {
				iPlayCallback.onError();
			}
		}
	}

	public void initPlayState(final boolean needStart) {
	}

	/**
	 * DWMediaPlayer switches only for a quality key it lists and remembers the code. Any other
	 * active player goes to the code-based overload, and with no player nothing happens.
	 * Exceptions are logged, not thrown.
	 */
	public void changeDefinition(final String quality, final int code) {
		try {
			if (player != null) {
				if (player instanceof DWMediaPlayer) {
					if (((DWMediaPlayer) player).getDefinitions().containsKey(quality)) {
						prepared.set(false);
						player.reset();
						((DWMediaPlayer) player).setDefinition(mContext, code);
						ResolutionHelper.getInstance().updateCode(code);
					}
				} else {
					changeDefinition(code, quality);
				}
			} else if (exoPlayer != null) {
				changeDefinition(code, quality);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Utils.Log(this.getVideoId(), "play error:" + ex.getMessage());
		}
	}

	/**
	 * Records the code even when it is not in definitionMap. For a known code it stops the proxy,
	 * resets the active player and looks up a URL again: the model's per-code URL, then a cached
	 * response URL, then a new request.
	 */
	private void changeDefinition(int code, String quality) {
		Utils.Log(this.getVideoId(), "change definition..." + code + "/" + quality);
		mCurrentDefinition = code;
		if (definitionMap != null && definitionMap.containsKey(code)) {
			if (mediaServer != null) {
				mediaServer.stop();
				mediaServer = null;
			}
			prepared.set(false);
			reset();
			// Needs mVideo, which only initPlayInfo sets.
			if (mVideo.isUrlPlayValid()) {
				initPlay(mVideo.getPlayUrl(code));
			} else {
				if (StringUtils.isNotBlank(mVideo.videoNo)) {
					if (mCCVideoModel != null) {
						String playUrl = mCCVideoModel.getOneUrl(code);
						if (StringUtils.isNotBlank(playUrl)) {
							initPlay(playUrl);
						} else {
							loadVideoUrlByJson(mVideo.videoNo, code);
						}
					} else {
						loadVideoUrlByJson(mVideo.videoNo, code);
					}
				}
			}
			// Stored as the preferred code, which the library path reads as its default
			// definition.
			ResolutionHelper.getInstance().updateCode(code);
		}
	}

	/**
	 * 通过json接口获取CC视频的播放地址
	 * 获取到媒体信息之后调用initPlay()进行播放
	 * @see #initPlay(String)
	 * @param videoNo
	 * @param code
	 */
	public void loadVideoUrlByJson(final String videoNo, final int code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", "YOUR_CC_USER_ID");
		map.put("videoid", videoNo);
		String ccUrl = "http://p.bokecc.com/servlet/app/playinfo";
		StringBuffer val = new StringBuffer();
		// A '?' is added unless the base already ends with one, and each pair is followed by '&',
		// leaving a trailing '&'.
		val.append(ccUrl).append(ccUrl.endsWith("?") ? "" : "?");
		// The query is built from whatever map SaxParamParser.doTHQS returns, not from map
		// directly.
		Map<String, String> tmp = SaxParamParser.doTHQS(map);
		for (Map.Entry<String, String> entry : tmp.entrySet()) {
			val.append("").append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		BFJSONRequest<RichVideoResponse> request = new BFJSONRequest<RichVideoResponse>(val.toString(), RichVideoResponse.class, new Response.Listener<RichVideoResponse>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(RichVideoResponse result) {
				// A null result leaves playback unstarted and sends no callback; an error response
				// reports onError. The definition map is still replaced when the URL is blank.
				if (result != null) {
					mCCVideoModel = result;
					// The requested code picks the URL, and the whole response is kept for later
					// definition switches.
					String playUrl = mCCVideoModel.getOneUrl(code);
					if (StringUtils.isNotBlank(playUrl)) {
						initPlay(playUrl);
					}

					definitionMap = result.getResolutionMap();
					if (definitionMap != null && iPlayCallback != null) {
						iPlayCallback.onReceiveDefinition(definitionMap, code);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (iPlayCallback != null) {
					iPlayCallback.onError();
				}
			}

		});

		// The request runs through the shared loader, and the listener above handles its outcome
		// later.
		HttpRequestLoader.getInstance(mContext).startHttpLoader(request);
	}

	/**
	 * 启用代理时先经由本地媒体代理，再交给播放器播放
	 * @param playUrl
	 */
	private void initPlay(String playUrl) {
		try {

			Utils.Log(this.getVideoId(), "play url..." + playUrl);

			// When proxying, any earlier MediaServer is stopped, a new one fetches playUrl, and
			// the player is pointed at the proxy's local port instead.
			if (ENABLE_SOCKET_PROXY) {
				mWaiting.set(false);
				if (mediaServer != null) {
					mediaServer.stop();
					mediaServer = null;
				}

				mediaServer = new MediaServer(playUrl);

				mediaServer.setOnBufferingUpdateListener(new NanoHTTPD.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(float cachedData, float downloadedData) {
						mCachedData = cachedData;
						mDownloadedData = downloadedData;
					}

					@Override
					public void updateSpeed(float delta, boolean waiting) {
						dataLoaded += delta;
						isProxyWaiting = waiting;
					}

					@Override
					public boolean getProxyState() {
						return mWaiting.get();
					}

				});

				mediaServer.setVideoId(getVideoId());

				int localport = mediaServer.start();

				// The player URL becomes the loopback address, the port that start() returned, and
				// /index.html.
				playUrl = getIpAccess() + localport + "/index.html";
			}

			if (ENABLE_EXOPLAYER_MODE) {
				preparePlayer(playUrl);
			} else {
				play(playUrl);
			}

		} catch (Exception e) {
			// Any failure, including the proxy failing to start, retries once with playUrl. That
			// is the proxy URL if the reassignment above already ran, and the original URL
			// otherwise.
			e.printStackTrace();
			try {
				if (ENABLE_EXOPLAYER_MODE) {
					preparePlayer(playUrl);
				} else {
					play(playUrl);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private String getIpAccess() {
		return "http://127.0.0.1:";
	}

	/**
	 * A MediaPlayer is built only when none exists. A reused one relies on an earlier reset, as in
	 * changeDefinition or stopPlayer, because setDataSource needs the idle state.
	 */
	private void play(String playUrl) {
		if (this.player == null) {
			this.prepared.set(false);
			this.player = new MediaPlayer();
			this.player.reset();

			manageSound(enableVolume);
		}

		try {
			this.player.setDataSource(playUrl);
			this.player.prepareAsync();
			Utils.Log(this.getVideoId(), "prepareacync");
			// The surface is handed to the subclass right after the asynchronous prepare begins,
			// before it completes.
			texturePrepared(getSurface());
		} catch (Exception e) {
			e.printStackTrace();
			Utils.Log(this.getVideoId(), "player error");
			if (iPlayCallback != null) {
				iPlayCallback.onError();
			}
		}
	}

	public Surface getSurface() {
		Surface surface = null;
		// Builds a Surface once while the TextureView is available and hands out that one. Otherwise
		// it falls back to the provider, and it returns null when neither can supply one.
		if (mTexture != null && mTexture.isAvailable()) {
			Utils.sysout("=========================getsurface from mTexture..." + mTexture.getSurfaceTexture());
			if (mSurface == null) {
				mSurface = new Surface(mTexture.getSurfaceTexture());
			}
			surface = mSurface;
		} else if (iProvider != null) {
			Utils.sysout("=========================getsurface from iProvider..." + (iProvider.getSurface() == null));
			surface = iProvider.getSurface();
		}
		return surface;
	}

	public void setPlayCallback(IPlayCallback callback) {
		this.iPlayCallback = callback;
	}

	public void updateSurface(Surface surface) {
		Utils.sysout("=========================updateSurface..." + (surface == null));
		// Only the active player receives the surface, MediaPlayer first; a null surface is passed
		// on unchanged.
		if (player != null) {
			player.setSurface(surface);
		} else if (exoPlayer != null) {
			exoPlayer.setSurface(surface);
		}
	}

	protected void pausePlayer() {
		if (player != null) {
			Utils.Log(TAG, "PLAYER NOT NOULL:" + player.getClass().getName());
			player.pause();
		} else if (exoPlayer != null) {
			Utils.Log(TAG, "pause exo");
			// ExoPlayer pauses by clearing play-when-ready, and isPlaying then reads false.
			exoPlayer.setPlayWhenReady(false);
		}
	}

	protected void startPlayer() {
		if (player != null) {
			player.start();
		} else if (exoPlayer != null) {
			exoPlayer.setPlayWhenReady(true);
		}
	}

	/**
	 * Positions are in milliseconds for both players.
	 */
	protected void seekPlayer(int posInt) {
		if (player != null) {
			player.seekTo(posInt);
		} else if (exoPlayer != null) {
			exoPlayer.seekTo(posInt);
		}
	}
}

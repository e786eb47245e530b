/*
 * Wraps one ExoPlayer and passes its events on. The constructor registers this object on the
 * player. prepare() asks the RendererBuilder for the stream, and the builder calls back
 * onRenderers, which prepares the player with the Uri and user agent and reapplies any surface set
 * earlier. State changes and errors go to every added Listener, and IOExceptions also go to the
 * InternalErrorListener. release() drops the surface and the listeners before it frees the player.
 */
package com.dravidor.control.exoplayer;

import android.media.MediaCodec;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one ExoPlayer: a RendererBuilder names the stream, prepare() hands it to the player, and the
 * player's events reach the listeners added here.
 */
public class ExoPlayerBuilder implements ExoPlayer.Listener {

	/**
	 * Supplies the stream to the player: buildRenderers calls {@link ExoPlayerBuilder#onRenderers(Uri, String)}.
	 */
	public interface RendererBuilder {
		void buildRenderers(ExoPlayerBuilder player);
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	public interface InfoListener {
		void onDroppedFrames(int count, long elapsed);

		void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

		void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
	}

	public interface InternalErrorListener {
		void onRendererInitializationError(Exception e);

		void onAudioTrackInitializationError(AudioTrack.InitializationException e);

		void onAudioTrackWriteError(AudioTrack.WriteException e);

		void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

		void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

		void onCryptoError(MediaCodec.CryptoException e);

		void onLoadError(int sourceId, IOException e);
	}

	private final ExoPlayer player = new ExoPlayer();
	/**
	 * CopyOnWriteArrayList lets a listener add or remove listeners while onStateChanged or onError
	 * is looping over them, without a ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private RendererBuilder rendererBuilder;
	private InfoListener infoListener;
	private InternalErrorListener internalErrorListener;
	private Surface surface;

	public ExoPlayerBuilder(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		player.addListener(this);
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setInternalErrorListener(InternalErrorListener listener) {
		internalErrorListener = listener;
	}

	/** Prepares the stream of the current RendererBuilder. */
	public void prepare() {
		// Control comes back through onRenderers, immediately or later depending on the builder;
		// ExtractorRendererBuilder calls back at once.
		rendererBuilder.buildRenderers(this);
	}

	/** Replaces the RendererBuilder (a new stream) and prepares it. */
	public void prepare(RendererBuilder builder) {
		rendererBuilder = builder;
		prepare();
	}

	/** Called back by a RendererBuilder with the stream to play. */
	void onRenderers(Uri uri, String userAgent) {
		// The player is prepared before the surface is attached.
		player.prepare(uri, userAgent);
		// Because the field remembers a surface given to setSurface before prepare, it is applied
		// again here, so setSurface and prepare can come in either order.
		if (surface != null) {
			player.setSurface(surface);
		}
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		player.setSurface(surface);
	}

	public void seekTo(long positionMs) {
		player.seekTo(positionMs);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

	public boolean getPlayWhenReady() {
		return player.getPlayWhenReady();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public int getBufferedPercentage() {
		return player.getBufferedPercentage();
	}

	public long getBufferPosition() {
		return player.getBufferedPosition();
	}

	/** Mutes or unmutes. */
	public void manageSound(boolean enable) {
		// There are only two levels: full volume (1f) or silent (0f).
		player.setVolume(enable ? 1f : 0f);
	}

	public void stop() {
		player.stop();
	}

	/** Stops and goes back to the start; prepare may follow. */
	public void reset() {
		player.stop();
		player.seekTo(0);
	}

	public void release() {
		// Because the listeners are cleared before the player is released, nothing the player
		// reports during release reaches them.
		surface = null;
		listeners.clear();
		player.release();
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		for (Listener l : listeners) {
			l.onStateChanged(playWhenReady, playbackState);
		}
	}

	@Override
	public void onError(Exception e) {
		if (internalErrorListener != null && e instanceof IOException) {
			// The source id passed is always 0. Errors that are not IOExceptions reach only the
			// Listeners.
			internalErrorListener.onLoadError(0, (IOException) e);
		}
		for (Listener l : listeners) {
			l.onError(e);
		}
	}
}

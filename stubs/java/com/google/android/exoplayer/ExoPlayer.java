// Stand-in for ExoPlayer r1 (com.google.android.exoplayer): the STATE_* constants the app names, plus a small
// player that the app's control.exoplayer.ExoPlayerBuilder drives. It decodes nothing: it reads the stream (http(s)
// URL or file path) on a worker thread, takes the duration from the MP4 moov/mvhd box, and moves its position with
// android.os.SystemClock.uptimeMillis() through ticks posted to the main looper.
package com.google.android.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {
	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	/** Media that must lie loaded ahead of the position before BUFFERING turns READY (unless all is loaded). */
	private static final long MIN_BUFFER_MS = 1000;
	private static final long TICK_MS = 100;

	/** Called on the main looper. */
	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			synchronized (ExoPlayer.this) {
				update();
			}
		}
	};

	private int state = STATE_IDLE;
	private boolean playWhenReady;
	private long position;			// ms, at anchorTime
	private long anchorTime;		// uptimeMillis when position was taken
	private long duration;			// ms, 0 while unknown
	private long loadedBytes;
	private long totalBytes = -1;	// -1 while unknown
	private boolean loadComplete;
	private float volume = 1f;
	private Surface surface;
	private Loader loader;

	public synchronized void addListener(Listener listener) {
		listeners.add(listener);
	}

	/** Starts reading uri (http/https URL, file:// URI or plain path) from the current position's start; re-prepares if already prepared. */
	public synchronized void prepare(Uri uri, String userAgent) {
		cancelLoad();
		duration = 0;
		loadedBytes = 0;
		totalBytes = -1;
		loadComplete = false;
		setState(STATE_PREPARING);
		loader = new Loader(uri, userAgent);
		Thread t = new Thread(loader, "ExoPlayer:Loader");
		t.setDaemon(true);
		t.start();
	}

	public synchronized int getPlaybackState() {
		return state;
	}

	public synchronized void setPlayWhenReady(boolean play) {
		anchor();
		playWhenReady = play;
		update();
	}

	public synchronized boolean getPlayWhenReady() {
		return playWhenReady;
	}

	/** Allowed before prepare: playback then starts there. A prepared player goes through BUFFERING to READY again. */
	public synchronized void seekTo(long positionMs) {
		position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
		anchorTime = SystemClock.uptimeMillis();
		if (state == STATE_READY || state == STATE_ENDED) {
			setState(STATE_BUFFERING);
		}
		update();
	}

	public synchronized long getCurrentPosition() {
		if (state != STATE_READY || !playWhenReady) {
			return position;
		}
		long limit = loadComplete ? duration : getBufferedPosition();
		return Math.max(position, Math.min(limit, position + SystemClock.uptimeMillis() - anchorTime));
	}

	/** Duration in ms from the mvhd box; 0 while unknown. */
	public synchronized long getDuration() {
		return duration;
	}

	/** Position in ms up to which the stream has been read (estimated from the byte count). */
	public synchronized long getBufferedPosition() {
		if (loadComplete) {
			return duration;
		}
		return totalBytes > 0 ? duration * loadedBytes / totalBytes : 0;
	}

	public synchronized int getBufferedPercentage() {
		return duration > 0 ? (int) (getBufferedPosition() * 100 / duration) : 0;
	}

	public synchronized void setSurface(Surface surface) {
		this.surface = surface;
	}

	/** 0 mutes. */
	public synchronized void setVolume(float volume) {
		this.volume = volume;
	}

	public synchronized float getVolume() {
		return volume;
	}

	/** Stops loading and goes to IDLE; prepare may be called again. */
	public synchronized void stop() {
		anchor();
		cancelLoad();
		handler.removeCallbacks(tick);
		if (state != STATE_IDLE) {
			setState(STATE_IDLE);
		}
	}

	/** Stops loading and drops the listeners and every pending notification. */
	public synchronized void release() {
		cancelLoad();
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
		state = STATE_IDLE;
		surface = null;
	}

	private void anchor() {
		position = getCurrentPosition();
		anchorTime = SystemClock.uptimeMillis();
	}

	private void setState(final int newState) {
		anchor();
		state = newState;
		final boolean play = playWhenReady;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener l : listeners) {
					l.onStateChanged(play, newState);
				}
			}
		});
	}

	/** Moves the state on from what is loaded and where the position is; keeps ticking while playing. */
	private void update() {
		handler.removeCallbacks(tick);
		if (loader == null || state == STATE_IDLE || state == STATE_PREPARING && duration <= 0) {
			return;
		}
		long pos = getCurrentPosition();
		if (state == STATE_ENDED) {
			return;
		}
		if (loadComplete && pos >= duration) {
			setState(STATE_ENDED);
			return;
		}
		long buffered = getBufferedPosition();
		if (state == STATE_READY) {
			if (!loadComplete && pos >= buffered) {
				setState(STATE_BUFFERING);
			}
		} else if (loadComplete || buffered - pos >= MIN_BUFFER_MS) {
			setState(STATE_READY);
		} else if (state == STATE_PREPARING) {
			setState(STATE_BUFFERING);
		}
		if (state == STATE_READY && playWhenReady) {
			handler.postDelayed(tick, TICK_MS);
		}
	}

	private void cancelLoad() {
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
	}

	/** Worker-thread report, applied on the main looper unless the load was replaced meanwhile. */
	private void report(final Loader from, final long loaded, final long total, final long durationMs, final boolean complete, final IOException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (ExoPlayer.this) {
					if (from != loader) {
						return;
					}
					if (error != null) {
						cancelLoad();
						for (Listener l : listeners) {
							l.onError(error);
						}
						setState(STATE_IDLE);
						return;
					}
					anchor();
					loadedBytes = loaded;
					totalBytes = total;
					if (durationMs > 0 && duration <= 0) {
						duration = durationMs;
						position = Math.min(position, duration);
					}
					loadComplete = complete;
					update();
				}
			}
		});
	}

	private final class Loader implements Runnable {
		private static final int MOOV = 0x6d6f6f76;	// "moov"
		private static final int MVHD = 0x6d766864;	// "mvhd"
		private static final long REPORT_BYTES = 64 * 1024;

		private final Uri uri;
		private final String userAgent;
		private volatile boolean canceled;
		private volatile HttpURLConnection connection;
		private long loaded;
		private long total = -1;
		private long durationMs = -1;
		private long reported;

		Loader(Uri uri, String userAgent) {
			this.uri = uri;
			this.userAgent = userAgent;
		}

		void cancel() {
			canceled = true;
			HttpURLConnection c = connection;
			if (c != null) {
				c.disconnect();
			}
		}

		@Override
		public void run() {
			InputStream in = null;
			try {
				in = new DataCounter(open());
				readBoxes(new DataInputStream(new BufferedInputStream(in)));
				if (durationMs <= 0) {
					throw new IOException("no moov/mvhd box in " + uri);
				}
				report(this, loaded, total, durationMs, true, null);
			} catch (IOException e) {
				if (!canceled) {
					report(this, loaded, total, durationMs, false, e);
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ignored) {
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		private InputStream open() throws IOException {
			String scheme = uri.getScheme();
			if ("http".equals(scheme) || "https".equals(scheme)) {
				HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
				connection = c;
				if (userAgent != null) {
					c.setRequestProperty("User-Agent", userAgent);
				}
				int code = c.getResponseCode();
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code + " for " + uri);
				}
				total = c.getContentLengthLong();
				return c.getInputStream();
			}
			File file = new File(uri.getPath() != null ? uri.getPath() : uri.toString());
			total = file.length();
			return new FileInputStream(file);
		}

		/** Reads box after box; moov is entered (its children follow as boxes), every other box is read past. */
		private void readBoxes(DataInputStream in) throws IOException {
			byte[] skip = new byte[16 * 1024];
			while (!canceled) {
				long size;
				try {
					size = in.readInt() & 0xffffffffL;
				} catch (EOFException end) {
					return;
				}
				int type = in.readInt();
				long body = size - 8;
				if (size == 1) {
					body = in.readLong() - 16;
				} else if (size == 0) {
					body = Long.MAX_VALUE;	// box runs to the end of the stream
				}
				if (type == MOOV) {
					continue;
				}
				if (type == MVHD) {
					int version = in.readUnsignedByte();
					in.skipBytes(3);	// flags
					in.skipBytes(version == 1 ? 16 : 8);	// creation and modification times
					long timescale = in.readInt() & 0xffffffffL;
					long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
					if (timescale > 0) {
						durationMs = units * 1000 / timescale;
					}
					body -= version == 1 ? 32 : 20;
					report(this, loaded, total, durationMs, false, null);
				}
				while (body > 0 && !canceled) {
					int n = in.read(skip, 0, (int) Math.min(skip.length, body));
					if (n < 0) {
						return;
					}
					body -= n;
				}
			}
		}

		/** Counts the bytes read and reports progress every REPORT_BYTES. */
		private final class DataCounter extends FilterInputStream {
			DataCounter(InputStream in) {
				super(in);
			}

			@Override
			public int read() throws IOException {
				int b = super.read();
				if (b >= 0) {
					counted(1);
				}
				return b;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (canceled) {
					throw new IOException("canceled");
				}
				int n = super.read(b, off, len);
				if (n > 0) {
					counted(n);
				}
				return n;
			}

			private void counted(int n) {
				loaded += n;
				if (loaded - reported >= REPORT_BYTES) {
					reported = loaded;
					report(Loader.this, loaded, total, durationMs, false, null);
				}
			}
		}
	}
}

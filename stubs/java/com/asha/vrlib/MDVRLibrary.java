// Stand-in for MD360's com.asha.vrlib.MDVRLibrary (the fork the app calls): no panorama renderer. It keeps the
// display and interactive modes and the view angles, and hands the player a Surface: over the GLTextureView's
// SurfaceTexture when that is available, else over a SurfaceTexture of its own.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import com.asha.vrlib.texture.GLTextureView;

public class MDVRLibrary {
	public static final int INTERACTIVE_MODE_TOUCH = 2;
	public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
	public static final int DISPLAY_MODE_NORMAL = 101;
	public static final int DISPLAY_MODE_GLASS = 102;

	public interface IOnSurfaceReadyCallback {
		void onSurfaceReady(Surface surface);
	}

	private int displayMode;
	private int interactiveMode;
	private final float[] angleXY = new float[2];
	private SurfaceTexture ownTexture;
	private Surface surface;

	private MDVRLibrary(Builder builder, GLTextureView view) {
		displayMode = builder.displayMode;
		interactiveMode = builder.interactiveMode;
		SurfaceTexture texture = view != null ? view.getSurfaceTexture() : null;
		if (texture == null) {
			texture = ownTexture = new SurfaceTexture(0);
		}
		surface = new Surface(texture);
		final IOnSurfaceReadyCallback callback = builder.callback;
		if (callback != null) {
			final Surface ready = surface;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSurfaceReady(ready);
				}
			});
		}
	}

	public static Builder with(Activity activity) {
		return new Builder();
	}

	public static class Builder {
		private int displayMode = DISPLAY_MODE_NORMAL;
		private int interactiveMode = INTERACTIVE_MODE_TOUCH;
		private IOnSurfaceReadyCallback callback;

		public Builder displayMode(int mode) {
			displayMode = mode;
			return this;
		}

		public Builder interactiveMode(int mode) {
			interactiveMode = mode;
			return this;
		}

		/** The callback gets the video Surface on the main looper. */
		public Builder asVideo(IOnSurfaceReadyCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder pinchEnabled(boolean enabled) {
			return this;
		}

		public MDVRLibrary build(GLTextureView view) {
			return new MDVRLibrary(this, view);
		}
	}

	/** Initial view angles (left-right, up-down) in degrees. */
	public void updateAngleXY(float[] xy) {
		angleXY[0] = xy[0];
		angleXY[1] = xy[1];
	}

	/** The Surface handed to IOnSurfaceReadyCallback; null after onDestroy. */
	public Surface getSurface() {
		return surface;
	}

	public void resetPinch() {
	}

	public void resetTouch() {
	}

	public int getInteractiveMode() {
		return interactiveMode;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void switchInteractiveMode(Activity activity, int mode) {
		interactiveMode = mode;
	}

	/** Toggles between DISPLAY_MODE_NORMAL and DISPLAY_MODE_GLASS. */
	public void switchDisplayMode(Activity activity) {
		displayMode = displayMode == DISPLAY_MODE_GLASS ? DISPLAY_MODE_NORMAL : DISPLAY_MODE_GLASS;
	}

	/** Nothing is rotated, so no touch is consumed and the view's own handling runs. */
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onDestroy() {
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (ownTexture != null) {
			ownTexture.release();
			ownTexture = null;
		}
	}
}

package com.dravidor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dravidor.R;

/**
 * Shows what lies behind it blurred, under an overlay colour. On each draw it paints the window's root view,
 * shrunk by the downsample factor, into a bitmap (drawing nothing of itself meanwhile), box-blurs that bitmap
 * and draws it stretched back over its own bounds, then the overlay. Attributes of the PxBlurringView
 * styleable: blurRadius, downsampleFactor, overlayColor.
 */
public class RealtimeBlurView extends View {

	private int mBlurRadius;
	private int mDownsampleFactor;
	private int mOverlayColor;

	private Bitmap mBitmap;
	private Canvas mBitmapCanvas;
	private boolean mCapturing;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mSrc = new Rect();
	private final Rect mDst = new Rect();
	private final int[] mLocation = new int[2];
	private final int[] mRootLocation = new int[2];

	public RealtimeBlurView(Context context) {
		this(context, null);
	}

	public RealtimeBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);
		mBlurRadius = a.getInt(R.styleable.PxBlurringView_blurRadius,
				getResources().getInteger(R.integer.default_blur_radius));
		mDownsampleFactor = Math.max(1, a.getInt(R.styleable.PxBlurringView_downsampleFactor,
				getResources().getInteger(R.integer.default_downsample_factor)));
		mOverlayColor = a.getColor(R.styleable.PxBlurringView_overlayColor,
				getResources().getColor(R.color.default_overlay_color));
		a.recycle();
	}

	public void setOverlayColor(int color) {
		if (mOverlayColor != color) {
			mOverlayColor = color;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCapturing) {
			return;
		}
		if (captureBehind()) {
			mSrc.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mDst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(mBitmap, mSrc, mDst, mPaint);
		}
		canvas.drawColor(mOverlayColor);
	}

	private boolean captureBehind() {
		View root = getRootView();
		int w = getWidth() / mDownsampleFactor;
		int h = getHeight() / mDownsampleFactor;
		if (root == null || root == this || w <= 0 || h <= 0) {
			return false;
		}
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBitmapCanvas = new Canvas(mBitmap);
		}
		getLocationInWindow(mLocation);
		root.getLocationInWindow(mRootLocation);
		mBitmap.eraseColor(0);
		int save = mBitmapCanvas.save();
		mBitmapCanvas.scale(1f / mDownsampleFactor, 1f / mDownsampleFactor);
		mBitmapCanvas.translate(mRootLocation[0] - mLocation[0], mRootLocation[1] - mLocation[1]);
		mCapturing = true;
		try {
			root.draw(mBitmapCanvas);
		} finally {
			mCapturing = false;
			mBitmapCanvas.restoreToCount(save);
		}
		boxBlur(mBitmap, Math.max(1, mBlurRadius / mDownsampleFactor));
		return true;
	}

	/** One horizontal and one vertical box pass of the given radius. */
	private static void boxBlur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		bitmap.getPixels(in, 0, w, 0, 0, w, h);
		pass(in, out, w, h, radius, 1, w);
		pass(out, in, h, w, radius, w, 1);
		bitmap.setPixels(in, 0, w, 0, 0, w, h);
	}

	/** Averages each of `lines` lines of `len` pixels (step between pixels `step`, between lines `lineStep`). */
	private static void pass(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = src[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}

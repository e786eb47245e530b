package com.dravidor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image in a line of text, scaled to the given height (the text ascent) and centred on the text.
 */
public class ExtendImageSpan extends ImageSpan {

	public ExtendImageSpan(Context context, Bitmap bitmap, float height) {
		super(context, bitmap);
		int h = Math.max(1, Math.round(height));
		int w = Math.max(1, Math.round(bitmap.getWidth() * h / (float) bitmap.getHeight()));
		getDrawable().setBounds(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The middle of the text lies halfway between ascent and descent around the baseline y.
		int transY = y + (fm.ascent + fm.descent) / 2 - d.getBounds().height() / 2;
		canvas.save();
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}

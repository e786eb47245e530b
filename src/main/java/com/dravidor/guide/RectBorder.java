package com.dravidor.guide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;

/**
 * Rectangular hole around a target with a border in the given colour. draw clears the canvas and
 * fills the mask itself.
 */
public class RectBorder {

    private final Target target;
    private final Paint border;
    private Rect rect = new Rect();
    private Point point = new Point();

    public RectBorder(Target target, int padding, int color) {
        this.target = target;
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(color);
        reCalculateAll();
    }

    public void draw(Canvas canvas, Paint eraser, int padding, int maskColor) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(maskColor);
        Rect r = new Rect(rect.left - padding, rect.top - padding, rect.right + padding, rect.bottom + padding);
        canvas.drawRect(r, eraser);
        canvas.drawRect(r, border);
    }

    public void reCalculateAll() {
        rect = target.getRect();
        point = target.getPoint();
    }

    public Point getPoint() {
        return point;
    }

    public Rect getRect() {
        return rect;
    }
}

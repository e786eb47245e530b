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
        border = borderPaint(color);
        reCalculateAll();
    }

    public void draw(Canvas canvas, Paint eraser, int padding, int maskColor) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(maskColor);
        drawHole(canvas, eraser, border, rect, padding);
    }

    /** The guides' border: a 3 px stroke in the given colour. */
    static Paint borderPaint(int color) {
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(color);
        return border;
    }

    /** Erases the hole, grown by padding on each side, and strokes its border. */
    static void drawHole(Canvas canvas, Paint eraser, Paint border, Rect hole, int padding) {
        Rect r = new Rect(hole.left - padding, hole.top - padding, hole.right + padding, hole.bottom + padding);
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

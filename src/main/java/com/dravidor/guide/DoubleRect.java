package com.dravidor.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Two rectangular holes, one around the target and one around the main view (which may be null),
 * each with a border in the given colour. getRect and getPoint describe the target.
 */
public class DoubleRect {

    private final Target target;
    private final Target main;
    private final Paint border;
    private Rect rect = new Rect();
    private Rect mainRect;
    private Point point = new Point();

    public DoubleRect(Target target, Target main, int padding, int color) {
        this.target = target;
        this.main = main;
        border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(color);
        reCalculateAll();
    }

    public void draw(Canvas canvas, Paint eraser, int padding) {
        drawHole(canvas, eraser, rect, padding);
        if (mainRect != null) {
            drawHole(canvas, eraser, mainRect, padding);
        }
    }

    private void drawHole(Canvas canvas, Paint eraser, Rect hole, int padding) {
        Rect r = new Rect(hole.left - padding, hole.top - padding, hole.right + padding, hole.bottom + padding);
        canvas.drawRect(r, eraser);
        canvas.drawRect(r, border);
    }

    public void reCalculateAll() {
        rect = target.getRect();
        point = target.getPoint();
        mainRect = main == null ? null : main.getRect();
    }

    public Point getPoint() {
        return point;
    }

    public Rect getRect() {
        return rect;
    }
}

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
        border = RectBorder.borderPaint(color);
        reCalculateAll();
    }

    public void draw(Canvas canvas, Paint eraser, int padding) {
        RectBorder.drawHole(canvas, eraser, border, rect, padding);
        if (mainRect != null) {
            RectBorder.drawHole(canvas, eraser, border, mainRect, padding);
        }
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

/*
 * Builds a round hole from the Target's rect and centre point. Each draw paints the same circle
 * twice: first with the eraser to clear the mask, then with a border in the given colour.
 */
package com.dravidor.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Round hole around a target: radius is half the target's longer side plus the padding.
 */
public class Circle {

    private final Target target;
    private final int padding;
    private final Paint border;
    private Point point = new Point();
    private int radius;

    public Circle(Target target, int padding, int color) {
        this.target = target;
        this.padding = padding;
        border = RectBorder.borderPaint(color);
        reCalculateAll();
    }

    public void draw(Canvas canvas, Paint eraser, int padding) {
        // The eraser must draw before the border, or it would wipe the border out.
        canvas.drawCircle(point.x, point.y, radius, eraser);
        canvas.drawCircle(point.x, point.y, radius, border);
    }

    /**
     * The constructor runs this once, so it has to be called again whenever the target moves.
     */
    public void reCalculateAll() {
        Rect r = target.getRect();
        point = target.getPoint();
        // Example: an 80x40 target with padding 10 gives 80 / 2 + 10 = 50. Integer division drops
        // the half pixel when the longer side is odd.
        radius = Math.max(r.width(), r.height()) / 2 + padding;
    }

    public Point getPoint() {
        return point;
    }

    public int getRadius() {
        return radius;
    }
}

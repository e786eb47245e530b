package com.dravidor.guide;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Target over a view: its rectangle in the window and the centre of that rectangle.
 */
public class ViewTarget implements Target {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Rect getRect() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @Override
    public Point getPoint() {
        Rect r = getRect();
        return new Point(r.centerX(), r.centerY());
    }
}

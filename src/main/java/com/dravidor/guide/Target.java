package com.dravidor.guide;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Something a guide points at, in window coordinates (the guides sit on the decor view).
 */
public interface Target {

    Rect getRect();

    Point getPoint();
}

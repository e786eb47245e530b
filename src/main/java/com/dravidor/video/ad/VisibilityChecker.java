/*
 * Classifies how an ad view appears on screen and returns one of the SHOW_STATE codes.
 * getViewState tests in order whether the screen is on, whether the view is shown, whether both
 * sides exceed 15 px, and whether at least 50% of its area is visible; the first failing test sets
 * the state, and SHOW_STATE_SHOW means all passed.
 */
package com.dravidor.video.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

public class VisibilityChecker {

    public static final int SHOW_STATE_SHOW = 0;
    public static final int SHOW_STATE_NOT_VISIBLE = 1;
    public static final int SHOW_STATE_LOWER_THAN_MIN_SHOWPERCENT = 3;
    public static final int SHOW_STATE_SCREEN_OFF = 4;
    public static final int SHOW_STATE_NOT_ENOUGH_BIG = 6;

    /**
     * Compares areas without division: a 200 x 100 view with 200 x 50 visible gives 100 * 10000 >=
     * 20000 * 50, true at 50 percent. Longs keep the products from overflowing.
     */
    static boolean isVisible(View view, int minPercentageViewed) {
        if (view == null ||
                view.getVisibility() != View.VISIBLE ||
                view.getParent() == null) {
            return false;
        }

        Rect currentViewRect = new Rect();
        // If no part of the view is visible on screen, this returns false and so does the method.
        if (view.getGlobalVisibleRect(currentViewRect)) {
            long visibleHeight = currentViewRect.height();
            long visibleWidth = currentViewRect.width();

            long viewHeight = view.getHeight();
            long viewWidth = view.getWidth();

            long viewVisibleArea = visibleHeight * visibleWidth;
            long viewArea = viewHeight * viewWidth;
            if (viewArea <= 0) return false;

            return (100 * viewVisibleArea >= viewArea * minPercentageViewed);
        }

        return false;
    }

    /**
     * Calls isScreenOn on PowerManager through reflection; any reflection error is thrown on to
     * getViewState's caller.
     */
    public static boolean isScreenOn(Context inContext) throws Exception {

        PowerManager powerManager = (PowerManager) inContext
                .getSystemService(Context.POWER_SERVICE);
        Boolean boolDisplayON = (Boolean) powerManager.getClass()
                .getMethod("isScreenOn").invoke(powerManager);

        return boolDisplayON;
    }

    protected static boolean isAdViewShown(View adViewIter) {

        // isShown is true only if the view and all of its ancestors are visible.
        return (adViewIter != null && adViewIter.isShown());
    }

    /**
     * True when both sides exceed 15 px; getViewState negates it, so a view 15 px or less on
     * either side gets SHOW_STATE_NOT_ENOUGH_BIG.
     */
    protected static boolean isNotEnoughBig(View adViewIter) {
        return adViewIter.getWidth() > 15 && adViewIter.getHeight() > 15;
    }

    /**
     * The order decides ties: a hidden view on a dark screen reports SHOW_STATE_SCREEN_OFF.
     */
    public static int getViewState(View adViewIter) throws Exception {
        int state = SHOW_STATE_SHOW;

        if (!isScreenOn(adViewIter.getContext())) {
            state = SHOW_STATE_SCREEN_OFF;
        } else if (!isAdViewShown(adViewIter)) {
            state = SHOW_STATE_NOT_VISIBLE;
        } else if (!isNotEnoughBig(adViewIter)) {
            state = SHOW_STATE_NOT_ENOUGH_BIG;
        } else if (!isVisible(adViewIter, 50)) {
            state = SHOW_STATE_LOWER_THAN_MIN_SHOWPERCENT;
        }

        return state;
    }

}

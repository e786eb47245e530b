/*
 * Each show method builds a guide view through its Builder with a target view, usage id, image and
 * listener. Only showSwitchGuide checks PreferencesManager before showing; the other show methods
 * here show without checking. The *Performed methods record a usage id as displayed. A new
 * PreferencesManager is created on every call, so no state is kept in this class.
 */
package com.dravidor.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dravidor.R;
import com.dravidor.guide.views.DragGuideView;
import com.dravidor.guide.views.SwitchGuideView;
import com.dravidor.guide.views.VRGestureGuideView;
import com.dravidor.guide.views.VrMotionGuideView;
import com.dravidor.guide.views.ZoomInGuideView;

/**
 * Defaults of the guide views and the guides the play screen shows, each at most once (the usage
 * id is stored by PreferencesManager when the guide is dismissed or the action is performed).
 */
public class GuideConstants {

    /**
     * ARGB colour: alpha 0x99 (about 60%) over black, giving a translucent dark mask.
     */
    public static final int DEFAULT_MASK_COLOR = 0x99000000;

    /**
     * Milliseconds.
     */
    public static final int DEFAULT_DELAY_MILLIS = 500;

    /**
     * Milliseconds.
     */
    public static final long DEFAULT_FADE_DURATION = 300L;

    public static final int DEFAULT_TARGET_PADDING = 10;

    public static final String GUIDE_SWITCH = "GUIDE_SWITCH";

    public static final String GUIDE_DRAG = "GUIDE_DRAG";

    public static final String GUIDE_SCALE = "GUIDE_SCALE";

    public static final String GUIDE_VR = "GUIDE_VR";

    /**
     * Both branches use the usage id GUIDE_VR, so the motion guide and the gesture guide are
     * recorded under the same id. motionSupported only picks the view class and the image.
     */
    public static void showVrGuide(Activity activity, View card, boolean motionSupported, OnGuidePerformedListener listener) {
        if (motionSupported) {
            new VrMotionGuideView.Builder(activity)
                    .setTarget(card)
                    .setUsageId(GUIDE_VR)
                    .setImageRes(R.drawable.vr_tips)
                    .setListener(listener)
                    .show();
        } else {
            new VRGestureGuideView.Builder(activity)
                    .setTarget(card)
                    .setUsageId(GUIDE_VR)
                    .setImageRes(R.drawable.guide_vr)
                    .setListener(listener)
                    .show();
        }
    }

    /**
     * Returns false when the guide was shown before, so nothing is shown now.
     */
    public static boolean showSwitchGuide(Activity activity, View card, OnGuidePerformedListener listener) {
        // The return value tells the caller whether the guide is now on screen.
        if (new PreferencesManager(activity).isDisplayed(GUIDE_SWITCH)) {
            return false;
        }
        new SwitchGuideView.Builder(activity)
                .setTarget(card)
                .setUsageId(GUIDE_SWITCH)
                .setImageRes(R.drawable.guide_touch)
                .setListener(listener)
                .show();
        return true;
    }

    /**
     * Unlike showSwitchGuide, this does no displayed check; dragGuidePerformed records GUIDE_DRAG.
     */
    public static void showDragGuide(Activity activity, View target, View main, OnGuidePerformedListener listener) {
        new DragGuideView.Builder(activity)
                .setTarget(target)
                .setMainView(main)
                .setUsageId(GUIDE_DRAG)
                .setImageRes(R.drawable.guide_move)
                .setListener(listener)
                .show();
    }

    public static void switchGuidePerformed(Context context) {
        new PreferencesManager(context).setDisplayed(GUIDE_SWITCH);
    }

    public static void dragGuidePerformed(Context context) {
        new PreferencesManager(context).setDisplayed(GUIDE_DRAG);
    }

    /**
     * Lets the caller check GUIDE_SCALE first, because showScaleGuide shows without checking.
     */
    public static boolean isScaleGuideShowed(Activity activity) {
        return new PreferencesManager(activity).isDisplayed(GUIDE_SCALE);
    }

    public static void showScaleGuide(Activity activity, View zoom, OnGuidePerformedListener listener) {
        new ZoomInGuideView.Builder(activity)
                .setTarget(zoom)
                .setUsageId(GUIDE_SCALE)
                .setImageRes(R.drawable.guide_scale)
                .setListener(listener)
                .show();
    }

    public static void scaleGuidePerformed(Activity activity) {
        new PreferencesManager(activity).setDisplayed(GUIDE_SCALE);
    }
}

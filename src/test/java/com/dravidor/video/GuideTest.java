/*
 * Checks the onboarding guide overlays on the play screen. Each guide must appear once for a
 * video, go away on a touch, and stay away when the same video is opened again. Tests open
 * PlayActivity and let the shared playUntil and play helpers advance the main looper. They find a
 * guide as a direct child of the window's decor view and send touches to that decor view. The
 * layout test builds each guide view with only a Context and lays it out in a plain Activity.
 */
package com.dravidor.video;

import static com.dravidor.video.CardsTest.leave;
import static com.dravidor.video.PlayActivityTest.play;
import static com.dravidor.video.PlayActivityTest.playUntil;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.guide.views.BaseGuideView;
import com.dravidor.guide.views.DragGuideView;
import com.dravidor.guide.views.SwitchGuideView;
import com.dravidor.guide.views.VRGestureGuideView;
import com.dravidor.guide.views.VrMotionGuideView;
import com.dravidor.guide.views.ZoomInGuideView;
import com.dravidor.multiscreen.MultiCameraView;
import com.telmetor.baseframework.model.ChannelDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GuideTest extends AppTestBase {


    /**
     * Builds the play screen as PlayActivityTest.start does, but does not record it in
     * PlayActivityTest.OPEN; the first screen of each test is handed to leave instead.
     */
    private static ActivityController<PlayActivity> open(Application app, String videoid) {
        ChannelDetail channel = new ChannelDetail();
        channel.videoid = videoid;
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class,
                new Intent(app, PlayActivity.class).putExtra("CHANNEL_ITEM", channel)).create().start().postCreate(null).resume();
        // Focus is given after resume, before the player is ready, in the same order
        // PlayActivityTest.start uses.
        c.get().onWindowFocusChanged(true);
        return c.visible();
    }

    /** The guide shown over the window, if any. */
    private static BaseGuideView guide(PlayActivity activity) {
        // Only the decor view's direct children are searched, and the first BaseGuideView found is
        // returned; a guide nested deeper reads as null.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof BaseGuideView) {
                return (BaseGuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the guide of the given kind to show, touches the screen and waits for it to go. */
    private static void dismissedByATouch(PlayActivity activity, Class<?> kind) throws Exception {
        // The guide must be of the expected class and VISIBLE. An attached but hidden guide, or
        // one of another kind, keeps the loop waiting.
        playUntil(() -> kind.isInstance(guide(activity)) && guide(activity).getVisibility() == View.VISIBLE);
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // A down at (5, 5) and an up 50 ms later at the same point make one tap near the window's
        // top-left corner.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Passes only once the guide has been removed from the decor view, not when it is merely
        // hidden.
        playUntil(() -> guide(activity) == null);
    }

    private static View sideZoom(PlayActivity activity) {
        MultiCameraView mc = activity.findViewById(R.id.transition_video);
        // Takes the card tagged "1" in the multi-camera view and returns its card_zoom button,
        // whose click brings up the zoom-in guide.
        return mc.findViewWithTag("1").findViewById(R.id.card_zoom);
    }

    @Test
    public void switchDragAndScaleGuidesShowOnce() throws Exception {
        // The guides come in a set order: switch, then drag, then zoom-in after the card's zoom is
        // clicked. Each must be touched away before the next is awaited.
        ActivityController<PlayActivity> controller = open(app, "1001");
        PlayActivity activity = controller.get();
        dismissedByATouch(activity, SwitchGuideView.class);
        dismissedByATouch(activity, DragGuideView.class);
        sideZoom(activity).performClick();
        dismissedByATouch(activity, ZoomInGuideView.class);
        leave(controller);

        // On reopening, the wait for four cards, with card "1" moved right, makes sure layout has
        // settled. Then 4 s must pass with no guide, and a zoom click must bring none.
        PlayActivity again = open(app, "1001").get();
        MultiCameraView mc = again.findViewById(R.id.transition_video);
        playUntil(() -> mc.getChildCount() == 4 && mc.findViewWithTag("1").getTranslationX() > 0);
        play(4000);
        assertNull(guide(again));
        sideZoom(again).performClick();
        play(2000);
        assertNull(guide(again));
    }

    @Test
    public void guidesMadeWithoutTheirBuilderLayOut() {
        // setup() runs the plain Activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (View guide : new View[] {new ZoomInGuideView(activity), new DragGuideView(activity),
                new SwitchGuideView(activity), new VRGestureGuideView(activity), new VrMotionGuideView(activity)}) {
            activity.setContentView(guide);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void vrGuideShowsOnce() throws Exception {
        ActivityController<PlayActivity> controller = open(app, "1002");
        dismissedByATouch(controller.get(), VrMotionGuideView.class);
        leave(controller);

        PlayActivity again = open(app, "1002").get();
        MultiCameraView mc = again.findViewById(R.id.transition_video);
        // Video 1002 shows a single card; a width above zero marks that layout happened before the
        // 3 s wait for a guide.
        playUntil(() -> mc.getChildCount() == 1 && mc.getChildAt(0).getWidth() > 0);
        play(3000);
        assertNull(guide(again));
    }
}

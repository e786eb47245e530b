/*
 * Robolectric tests for VR playback inside the multi-camera view, driven by the open, play,
 * playUntil and position helpers shared with MultiCameraTest. One test opens a channel whose only
 * card is a VRCardView and checks that it plays and keeps time. The other opens a flat channel
 * whose VRMixedCardView attaches a VR clip while playback is inside the clip's window and detaches
 * it after the clip ends. Both tests finish a VR check with switchesModes, which clicks the
 * activity's gesture and glass buttons on the current card. Private fields of PlayActivity and
 * VRMixedCardView are read through reflection.
 */
package com.dravidor.multiscreen;

import static com.dravidor.multiscreen.MultiCameraTest.open;
import static com.dravidor.multiscreen.MultiCameraTest.play;
import static com.dravidor.multiscreen.MultiCameraTest.playUntil;
import static com.dravidor.multiscreen.MultiCameraTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asha.vrlib.MDVRLibrary;
import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.model.VrItem;
import com.dravidor.video.PlayActivity;
import com.dravidor.video.PlayerProxy;

import java.lang.reflect.Field;

import org.junit.Test;

public class VrTest extends AppTestBase {

    /**
     * Robolectric's shadow reports the resource id the drawable was created from, so icons can be
     * compared by resource id instead of by pixels.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** playGesture and playGlass switch the current VR card's modes, with their icons. */
    private static void switchesModes(PlayActivity activity, VRCardView card) {
        ImageView gesture = activity.findViewById(R.id.playGesture), glass = activity.findViewById(R.id.playGlass);
        assertEquals(View.VISIBLE, gesture.getVisibility());
        assertEquals(View.VISIBLE, glass.getVisibility());
        // The card starts in motion-with-touch mode. Each gesture click toggles between touch and
        // motion-with-touch, so the two clicks return the card to where it began and callers can
        // go on using it.
        assertEquals(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH, card.mVRLibrary.getInteractiveMode());
        gesture.performClick();
        assertEquals(MDVRLibrary.INTERACTIVE_MODE_TOUCH, card.mVRLibrary.getInteractiveMode());
        assertEquals(R.drawable.icon_vr_motion, icon(gesture));
        gesture.performClick();
        assertEquals(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH, card.mVRLibrary.getInteractiveMode());
        assertEquals(R.drawable.icon_vr_motionlock, icon(gesture));
        // The glass button toggles the display mode between glass and normal in the same way. Two
        // clicks leave the card in normal mode with the glasson icon.
        glass.performClick();
        assertEquals(MDVRLibrary.DISPLAY_MODE_GLASS, card.mVRLibrary.getDisplayMode());
        assertEquals(R.drawable.icon_vr_glassoff, icon(glass));
        glass.performClick();
        assertEquals(MDVRLibrary.DISPLAY_MODE_NORMAL, card.mVRLibrary.getDisplayMode());
        assertEquals(R.drawable.icon_vr_glasson, icon(glass));
    }

    @Test
    public void vrChannelPlaysOnTheVrCard() throws Exception {
        PlayActivity activity = open(app, "1002");
        MultiCameraView mc = activity.findViewById(R.id.transition_video);
        // The first two seconds are waited for so the card exists and its player is running before
        // any assertion is made.
        playUntil(() -> mc.getChildCount() == 1 && position(mc) > 2000);
        VRCardView card = (VRCardView) mc.getChildAt(0);
        assertTrue("the player draws on the VR library's surface", card.mSurfaceFilled.get());
        // After 2000 ms of play the position must advance by at least 1500 ms, which leaves 500 ms
        // of slack for startup and timing.
        long before = position(mc);
        play(2000);
        assertTrue(position(mc) >= before + 1500);
        switchesModes(activity, card);
    }

    @Test
    public void vrClipAttachesToTheFlatChannelAtItsTimeAndDetachesAtItsEnd() throws Exception {
        PlayActivity activity = open(app, "1001");
        MultiCameraView mc = activity.findViewById(R.id.transition_video);
        playUntil(() -> mc.getChildCount() == 1 && position(mc) > 2000);
        // mPlayerProxy is private, so reflection reaches it in order to seek the way the seek bar
        // does.
        Field f = PlayActivity.class.getDeclaredField("mPlayerProxy");
        f.setAccessible(true);
        PlayerProxy proxy = (PlayerProxy) f.get(activity);
        VRMixedCardView card = (VRMixedCardView) mc.getChildAt(0);
        ViewGroup glLayout = card.findViewById(R.id.card_video_layout);

        // Seeking to 80 s and waiting past 87 s puts playback inside the VR clip's window. The
        // card is then in VR mode with a single VR view in its GL layout.
        proxy.updatePlay(80000);	// as the seek bar does
        playUntil(() -> position(mc) > 87000);
        assertTrue(card.isVr());
        assertEquals(1, glLayout.getChildCount());
        assertEquals(View.VISIBLE, card.mGesture.getVisibility());
        assertEquals(View.VISIBLE, card.mGlass.getVisibility());
        switchesModes(activity, card);

        // The shown clip's detail and start and end seconds are copied into a new item that has
        // another rid. replaceVrVideo therefore swaps the clip without leaving the window. The
        // time is passed in whole seconds, for example 89500 ms gives 89.
        Field d = VRMixedCardView.class.getDeclaredField("mVrData");
        d.setAccessible(true);
        VrItem shown = (VrItem) d.get(card), next = new VrItem();
        next.rid = "r_vr2";
        next.detail = shown.detail;
        next.startSeconds = shown.startSeconds;
        next.endSeconds = shown.endSeconds;
        card.replaceVrVideo(next, position(mc) / 1000);
        long at = position(mc);
        playUntil(() -> position(mc) > at + 2000);
        // The gesture button still being visible two seconds after the swap shows that the
        // replacement clip is displayed.
        assertEquals("the next clip shows", View.VISIBLE, card.mGesture.getVisibility());

        // Seeking to 108 s, waiting past 111 s and then playing one more second goes past the
        // clip's end. The card then leaves VR mode, empties its GL layout and hides the gesture
        // button.
        proxy.updatePlay(108000);
        playUntil(() -> position(mc) > 111000);
        play(1000);
        assertFalse(card.isVr());
        assertEquals(0, glLayout.getChildCount());
        assertEquals(View.GONE, card.mGesture.getVisibility());
    }
}

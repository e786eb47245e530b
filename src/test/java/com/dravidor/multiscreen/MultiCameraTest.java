/*
 * Plays channel video 1001 on the play screen and checks the multi-camera view: side camera cards
 * arriving, swapping with the main card, going to picture in picture by a drag, zooming, keeping
 * in step with the main clock, and leaving. Time moves through playUntil and play, which idle the
 * main looper and also sleep for real, because the sync timer and the I/O threads run on the wall
 * clock. Cards are found by tag, with "0" for the channel's own card, and reflection reads the
 * view's transition helper and each helper's mediaServer. The last two tests drive single side
 * helpers on side1.mp4 and the frame-drop adapter singleton.
 */
package com.dravidor.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.MultiVideoBalanceAdapter;
import com.dravidor.control.player.TextureVideoHelper;
import com.dravidor.video.PlayActivity;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.model.VideoDefinition;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.model.VideoWithDefinitionModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MultiCameraTest extends AppTestBase {

    /** Opens the play screen as BaseActivity.onClickToVideo does; the window has focus before it is drawn, as on a device. */
    static PlayActivity open(Application app, String videoid) {
        // Sent as the CHANNEL_ITEM extra, with only its videoid set.
        ChannelDetail channel = new ChannelDetail();
        channel.videoid = videoid;
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class,
                new Intent(app, PlayActivity.class).putExtra("CHANNEL_ITEM", channel)).create().start().postCreate(null).resume();
        c.get().onWindowFocusChanged(true);
        return c.visible().get();
    }

    /**
     * Moves the clock in 100 ms steps until the condition holds, at the wall clock's pace: the side cameras' sync runs on
     * a wall-clock timer, and the I/O threads (server, media proxies) work meanwhile.
     */
    static void playUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 steps of 100 ms, about 150 s of both looper time and wall time, before
        // failing with timed out.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the server and proxy threads as much time as the looper has
            // just advanced.
            Thread.sleep(100);
        }
    }

    static void play(long ms) throws InterruptedException {
        // Uses the looper clock that idleFor advances; the end is fixed before the loop, so each
        // call plays ms from now.
        final long end = SystemClock.uptimeMillis() + ms;
        playUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    /** The main clock: the position of the channel's own video (card "0"). */
    static long position(MultiCameraView mc) {
        // The tag stays with the channel's card, so this reads the main clock even after a swap
        // moves that card out of the middle.
        return ((CameraCardView) mc.findViewWithTag("0")).mHelper.getCurrentProgress();
    }

    private static Object proxyOf(AbstractVideoHelper helper) throws Exception {
        // The field is private in AbstractVideoHelper, so reflection reads it; the test only
        // compares identities.
        Field f = AbstractVideoHelper.class.getDeclaredField("mediaServer");
        f.setAccessible(true);
        return f.get(helper);
    }

    /** A camera set as TimeLinePiece.getVideosByTime gives it. */
    private static HashMap<String, String> cameras(String... ids) {
        // Each camera id maps to itself.
        HashMap<String, String> map = new HashMap<>();
        for (String id : ids) {
            map.put(id, id);
        }
        return map;
    }

    private static void dragLeft(MultiCameraView mc, View card, float dx) {
        // Starts at the card's centre in the parent's coordinates, since the cards are placed by
        // translation.
        float x = card.getTranslationX() + card.getWidth() / 2f, y = card.getTranslationY() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart cover dx in equal tenths, e.g. 18 px each for dx 180, and the UP
        // lands at x - dx 240 ms after the DOWN.
        for (int k = 1; k <= 10; k++) {
            mc.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x - dx * k / 10, y, 0));
        }
        mc.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x - dx, y, 0));
    }

    @Test
    public void sideCamerasComeInSwapGoPictureInPictureZoomAndLeave() throws Exception {
        PlayActivity activity = open(app, "1001");
        MultiCameraView mc = activity.findViewById(R.id.transition_video);
        // Four children: the main card and three side cards.
        playUntil(() -> mc.getChildCount() == 4);
        // The side cards exist before 10 s, ahead of the timeline piece that shows them.
        assertTrue("made ahead of the piece", position(mc) < 10000);
        CameraCardView main = mc.findViewWithTag("0");
        // Before the piece starts, the main card fills the whole width.
        assertEquals(mc.getWidth(), main.getWidth());
        Set<Object> proxies = new HashSet<>();
        // One proxy per helper: four distinct objects in the set mean each card has its own
        // MediaServer.
        proxies.add(proxyOf(main.mHelper));
        for (String tag : new String[] {"1", "2", "3"}) {
            CameraCardView side = mc.findViewWithTag(tag);
            assertTrue(side.mHelper instanceof TextureVideoHelper);
            proxies.add(proxyOf(side.mHelper));
        }
        assertEquals("a proxy each", 4, proxies.size());

        // Past 12 s the side cameras are on screen.
        playUntil(() -> position(mc) > 12000);
        // This width is the middle size that the later swap and zoom checks compare against.
        int middle = main.getWidth();
        assertTrue("the main card shrinks", middle < mc.getWidth());
        for (String tag : new String[] {"1", "2", "3"}) {
            View side = mc.findViewWithTag(tag);
            // Each side card must lie right of the main card and inside the view's width.
            assertTrue("slid in", side.getTranslationX() >= main.getTranslationX() + middle
                    && side.getTranslationX() + side.getWidth() <= mc.getWidth());
        }

        CameraCardView first = mc.findViewWithTag("1");
        // Clicking a side card swaps it into the middle, and the main card takes a smaller size.
        first.performClick();
        play(1000);
        assertEquals("swapped", middle, first.getWidth());
        assertTrue(main.getWidth() < middle);

        View second = mc.findViewWithTag("2");
        // Dragging card 2 left by 180 px puts it in picture in picture; its close button ends
        // that.
        dragLeft(mc, second, 180);
        play(1000);
        assertTrue(mc.isInPIPMode("2"));
        second.findViewById(R.id.card_close).performClick();
        play(1000);
        assertFalse(mc.isInPIPMode("2"));

        first.findViewById(R.id.card_zoom).performClick();
        play(1000);
        assertEquals("full screen", mc.getWidth(), first.getWidth());
        // The screen's zoom button brings the full-screen card back to the middle size.
        activity.findViewById(R.id.playZoom).performClick();
        play(1000);
        assertEquals("middle size", middle, first.getWidth());

        play(5000);
        for (String tag : new String[] {"1", "2", "3"}) {
            AbstractVideoHelper side = ((CameraCardView) mc.findViewWithTag(tag)).mHelper;
            // The side camera's start time plus its progress must match the main position within
            // 1000 ms.
            assertEquals("in step with the main clock", position(mc), side.getStartTime() + side.getCurrentProgress(), 1000);
        }

        // After 61 s the piece is over, and one more second lets the slide-out finish.
        playUntil(() -> position(mc) > 61000);
        play(1000);
        assertEquals("slid out", 1, mc.getChildCount());
        assertEquals("main card restored", mc.getWidth(), main.getWidth());
    }

    @Test
    public void camerasLeavingKeepThePictureInPictureInPlaceAndTheMainCardAtMiddleSize() throws Exception {
        PlayActivity activity = open(app, "1001");
        MultiCameraView mc = activity.findViewById(R.id.transition_video);
        playUntil(() -> mc.getChildCount() == 4 && position(mc) > 12000);
        CameraCardView main = mc.findViewWithTag("0");
        int middle = main.getWidth();
        // The helper is private in MultiCameraView, so reflection lets the test feed camera sets
        // as the timeline would.
        Field f = MultiCameraView.class.getDeclaredField("mHelper");
        f.setAccessible(true);
        MultiCameraTransitionHelper helper = (MultiCameraTransitionHelper) f.get(mc);

        View second = mc.findViewWithTag("2");
        dragLeft(mc, second, 180);
        play(1000);
        assertTrue(mc.isInPIPMode("2"));
        float x = second.getTranslationX(), y = second.getTranslationY();
        // A new two-camera set at the current whole second, e.g. 13500 ms gives 13; card 2 must
        // stay within 1 px of where it was.
        helper.manageVideos(cameras("2001", "2002"), position(mc) / 1000);
        play(1000);
        assertEquals("the picture in picture stays", x, second.getTranslationX(), 1);
        assertEquals(y, second.getTranslationY(), 1);

        // Waits until the child at index 3 shows before the main card zooms.
        playUntil(() -> mc.isChildVisible(3));
        main.findViewById(R.id.card_zoom).performClick();
        play(1000);
        assertEquals("full screen", mc.getWidth(), main.getWidth());
        // Changing cameras while the main card is full screen brings the side cards back: item 1's
        // x falls inside the view at once, and the main card returns to middle size.
        helper.manageVideos(cameras("2001", "2003"), position(mc) / 1000);
        assertTrue("the side cards come back on screen", helper.getImageItem(1).x < mc.getWidth());
        play(1000);
        assertEquals("middle size", middle, main.getWidth());
        CameraCardView first = mc.findViewWithTag("1");
        first.performClick();
        play(1000);
        assertEquals("swapped at middle size", middle, first.getWidth());
    }

    /** A side camera's helper as CameraCardView builds it, on side1.mp4, prepared, loaded and playing. */
    private TextureVideoHelper side(boolean withStartTime) throws Exception {
        VideoDefinition definition = new VideoDefinition();
        definition.playurl = server.fileUrl("side1.mp4");
        VideoPlayModel video = new VideoPlayModel();
        video.videoModel = new VideoWithDefinitionModel();
        video.videoModel.definitions = Collections.singletonList(definition);
        // Built on the application context, since no screen is needed for a single helper.
        TextureVideoHelper helper = new TextureVideoHelper(new TextureView(app), app, video);
        if (withStartTime) {
            // Only the ahead and zero cases get a start time before preparing; the early case gets
            // it after playing.
            helper.setStartTime(0);
        }
        // Waits until the helper is prepared and the whole file is buffered, so later seeks do not
        // wait for the network.
        waitFor(() -> helper.isPrepared() && helper.exoPlayer.getBufferedPercentage() == 100);
        return helper;
    }

    /**
     * A side camera's sync and seeks go on when the main video plays on after pausing during the camera's wait (made
     * while ahead, or held for its start time), and after a sync seek ends while the timeline is at zero.
     */
    @Test
    public void syncGoesOnAfterMainVideoPausedDuringAWait() throws Exception {
        TextureVideoHelper ahead = side(true);
        // A seek, a syncPlay and a pause make the main video pause during the camera's wait while
        // it is ahead.
        ahead.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idle();
        ahead.syncPlay();
        ahead.pausePlay();
        play(2000);
        // After 2 s of pause the main video plays on, and a seek to 3000 must land there.
        ahead.startPlay();
        ahead.seekTo(3000);
        assertEquals("after a wait", 3000, ahead.getCurrentProgress());
        ahead.onDestroy();

        TextureVideoHelper early = side(false);
        // 1.5 s of play before there is any start time puts the camera ahead of the timeline's
        // zero.
        play(1500);
        early.syncPlay();
        early.setStartTime(0);
        early.syncPlay();
        early.pausePlay();
        // The hold lasts as long as the camera has played ahead of the timeline's zero.
        play(early.getCurrentProgress() + 500);
        early.startPlay();
        early.seekTo(3000);
        assertEquals("after a hold for the start time", 3000, early.getCurrentProgress());
        early.onDestroy();

        TextureVideoHelper zero = side(true);
        // A sync seek to the timeline's zero; idling lets it finish before the next seek.
        zero.doSeek(0);
        shadowOf(Looper.getMainLooper()).idle();
        zero.seekTo(3000);
        assertEquals("after a sync seek at timeline zero", 3000, zero.getCurrentProgress());
        zero.onDestroy();
    }

    /** Frame drops turn on low-experience mode only when they come within 4 s of each other. */
    @Test
    public void onlyCloseFrameDropsTurnOnLowExperience() throws Exception {
        MultiVideoBalanceAdapter balance = MultiVideoBalanceAdapter.getInstance();
        // Clears reports and the mode left by other tests.
        balance.reset();
        try {
            // Five drops come in a row and then the wait passes 4 s; the late drop alone must not
            // turn the mode on.
            balance.report("side1");
            for (int i = 0; i < 4; i++) {
                balance.report("side2");
            }
            // The adapter reads the wall clock.
            Thread.sleep(4100);
            balance.report("side2");
            assertFalse("seconds later", balance.isLowExperience());
            // Four more drops right after the late one make five within 4 s, which turns the mode
            // on.
            for (int i = 0; i < 4; i++) {
                balance.report("side2");
            }
            assertTrue("in a row", balance.isLowExperience());
        } finally {
            // The mode outlives the test in this singleton; other tests here sync side cameras.
            balance.reset();
        }
    }
}

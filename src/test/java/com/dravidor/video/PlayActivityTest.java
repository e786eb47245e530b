/*
 * Provides the shared driver for the play-screen tests, plus tests of opening, playing and failing
 * to load a channel. start builds PlayActivity with a ChannelDetail in the "CHANNEL_ITEM" extra
 * and records the controller in OPEN. closeAll runs after each test here and in PlayAdsTest and
 * PlayControlsTest; it stops view animations and destroys every recorded screen. Time moves only
 * through playUntil and play, which idle the main looper in 100 ms steps. helper reaches the main
 * card's player by reflection, so tests can read its position and playing state.
 */
package com.dravidor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.MajorTextureVideoHelper;
import com.dravidor.multiscreen.AbsPlayCallback;
import com.dravidor.multiscreen.CameraCardView;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.model.VideoPlayModel;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlayActivityTest extends AppTestBase {

    /**
     * Static and shared by every test class that uses start, so it must be emptied after each
     * test; closeAll clears it.
     */
    static final List<ActivityController<PlayActivity>> OPEN = new ArrayList<>();

    /** Closes the screens a test opened, so no animation of theirs (a guide's repeating one) runs on into the next test. */
    @After
    public void closeScreens() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<PlayActivity> controller : OPEN) {
            // Animations are cleared on the whole decor tree before the lifecycle teardown.
            stopAnimations(controller.get().getWindow().getDecorView());
            // A screen that is already destroyed is skipped, so pause, stop and destroy are not
            // driven on it a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    static void stopAnimations(View view) {
        // Recurses depth-first, clearing the animation on every view, whether group or leaf.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Opens the play screen with a channel as a list item holds it, as BaseActivity.onClickToVideo does. */
    static ActivityController<PlayActivity> start(Application app, String videoid) {
        ChannelDetail channel = new ChannelDetail();
        channel.videoid = videoid;
        Intent intent = new Intent(app, PlayActivity.class);
        intent.putExtra("CHANNEL_ITEM", channel);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent);
        // Recorded before the lifecycle steps run, so closeAll covers this screen.
        OPEN.add(controller);
        controller.create().start().postCreate(null).resume();
        // The window gains focus before the player gets ready, as on a device.
        controller.get().onWindowFocusChanged(true);
        // visible() attaches the window so that views measure and lay out; tests that read widths
        // or touch at coordinates rely on this.
        return controller.visible();
    }

    static PlayActivity open(Application app, String videoid) {
        return start(app, videoid).get();
    }

    /** Opens the channel and plays past the pre-roll ad until the position shows. */
    static PlayActivity playing(Application app, String videoid) throws InterruptedException {
        PlayActivity activity = open(app, videoid);
        // The position TextView may not exist yet, so it is looked up on each check. A value other
        // than "00:00" means playback has moved.
        playUntil(() -> activity.findViewById(R.id.playDuration) != null
                && !"00:00".equals(((TextView) activity.findViewById(R.id.playDuration)).getText().toString()));
        return activity;
    }

    /** Moves the clock in 100 ms steps, giving the I/O threads (server, media proxy) time, until the condition holds. */
    static void playUntil(BooleanSupplier condition) throws InterruptedException {
        // Worked example: at most 900 steps of 100 ms are allowed, so a condition not met within
        // 90 s of looper time fails with "timed out". The check runs before each step, so a
        // condition that is already true costs no time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 900);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    static void play(long ms) throws InterruptedException {
        // The clock here advances only through idleFor in playUntil, so the end is reached on a
        // 100 ms step; for example, play(250) returns after 300 ms.
        final long end = SystemClock.uptimeMillis() + ms;
        playUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    /** The main video's player helper (the card PlayerProxy tags "0" in the multi-camera view). */
    static AbstractVideoHelper helper(PlayActivity activity) {
        // Returns null while the multi-camera view has no card tagged "0", so callers poll it
        // inside playUntil before using it.
        View card = activity.findViewById(R.id.transition_video).findViewWithTag("0");
        if (card == null) {
            return null;
        }
        try {
            // mHelper is private to CameraCardView; if the field is missing, the test fails with
            // an AssertionError rather than getting null.
            Field f = CameraCardView.class.getDeclaredField("mHelper");
            f.setAccessible(true);
            return (AbstractVideoHelper) f.get(card);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Touches the view's centre in its own coordinates: a down, then an up 50 ms later.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void playsTheChannelAndTheToolBarsHideAndComeBack() throws Exception {
        PlayActivity activity = open(app, "1001");
        playUntil(() -> activity.findViewById(R.id.playTitle) != null);
        // The title and the "02:00" length come from the server's reply for channel 1001.
        assertEquals("Flat demo", ((TextView) activity.findViewById(R.id.playTitle)).getText().toString());
        TextView position = activity.findViewById(R.id.playDuration);
        TextView duration = activity.findViewById(R.id.videoDuration);

        playUntil(() -> "02:00".equals(duration.getText().toString()) && !"00:00".equals(position.getText().toString()));
        String before = position.getText().toString();
        play(3000);
        assertNotEquals(before, position.getText().toString());
        assertTrue("read through the media proxy", helper(activity).mDownloadedData > 0);

        View top = activity.findViewById(R.id.playerTopLayout);
        View bottom = activity.findViewById(R.id.playerBottomLayout);
        // While playing, the toolbars hide on their own. A tap on the decor view shows both again,
        // and they must hide once more afterwards.
        playUntil(() -> top.getVisibility() == View.GONE && bottom.getVisibility() == View.GONE);
        tap(activity.getWindow().getDecorView());
        play(500);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        playUntil(() -> top.getVisibility() == View.GONE);
    }

    /** A video known only by its number whose play info cannot be fetched reports an error to the player's callback. */
    @Test
    public void failedPlayInfoReportsAnError() throws Exception {
        // The previous default is kept so that the finally block restores it for later tests, even
        // when the wait fails.
        ProxySelector before = ProxySelector.getDefault();
        // The play info request goes to the stand-in server, which does not offer it.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", URI.create(server.base()).getPort())));
        try {
            VideoPlayModel video = new VideoPlayModel();
            video.videoNo = "A1B2C3";
            // A one-element array lets the anonymous callback set a flag that the lambda below
            // reads.
            boolean[] error = {false};
            MajorTextureVideoHelper helper = new MajorTextureVideoHelper(new TextureView(app), app, video, new AbsPlayCallback() {
                @Override
                public void onError() {
                    error[0] = true;
                }
            });
            // helper.onDestroy is reached only after onError has fired within waitFor's limit.
            waitFor(() -> error[0]);
            helper.onDestroy();
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void closesWithoutAChannel() {
        // With no CHANNEL_ITEM extra, setup() runs the full start and the screen is already
        // finishing.
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, new Intent(app, PlayActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWhenTheChannelCannotBeLoaded() throws Exception {
        PlayActivity unknown = open(app, "9999");
        waitFor(unknown::isFinishing);
        // Pointing the API router at port 1 on the loopback address makes even a known id fail to
        // load.
        OpenApi.setRouter("http://127.0.0.1:1/router/rest2");
        PlayActivity offline = open(app, "1001");
        waitFor(offline::isFinishing);
    }
}

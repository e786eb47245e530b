/*
 * Exercises the play screen's controls on an 800 by 480 dp landscape configuration, using clicks,
 * key events and synthetic touch sequences. Each test opens a screen through PlayActivityTest,
 * which records it for closeAll. Results are read from the main player helper, the danmaku view,
 * drawable resource ids and the server's recorded requests and messages. On the 120 s video 1001,
 * a release at fraction f of the seek bar lands at f × 120000 ms, unless a highlight lies within
 * 3% of that point.
 */
package com.dravidor.video;

import static com.dravidor.video.PlayActivityTest.helper;
import static com.dravidor.video.PlayActivityTest.play;
import static com.dravidor.video.PlayActivityTest.playUntil;
import static com.dravidor.video.PlayActivityTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.activity.ResolutionHelper;
import com.dravidor.control.player.AbstractVideoHelper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.UserUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import standin.StandInServer;

/** The play screen's controls, driven as a user drives them, on a landscape screen as the video plays. */
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayControlsTest extends AppTestBase {

    @After
    public void closeScreens() {
        // DEBUG is a static switch that the sound test turns on; it is reset so other tests see
        // the normal toolbar.
        Constant.DEBUG = false;
        PlayActivityTest.closeAll();
    }

    static int icon(ImageView view) {
        // Robolectric's shadow records the resource id a drawable was loaded from, so icons can be
        // compared by R.drawable id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * One drag: a down at fromX, a move to the midpoint at 100 ms, a move to toX at 200 ms and an
     * up at toX at 300 ms. All points are at half the view's height, with x in the view's own
     * pixels.
     */
    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void playAndPauseFollowTheButtonTheActivityAndTheWindowFocus() throws Exception {
        ActivityController<PlayActivity> controller = PlayActivityTest.start(app, "1001");
        PlayActivity activity = controller.get();
        playUntil(() -> activity.findViewById(R.id.playDuration) != null
                && !"00:00".equals(((TextView) activity.findViewById(R.id.playDuration)).getText().toString()));
        ImageView button = activity.findViewById(R.id.playController);
        DanmakuView danmaku = activity.findViewById(R.id.danmu);
        // The same helper instance is kept across the pause and resume steps below.
        AbstractVideoHelper player = helper(activity);

        button.performClick();
        assertEquals(R.drawable.icon_play, icon(button));
        assertFalse(player.isPlaying());
        assertTrue(danmaku.isPaused());
        // With the player paused, a second of looper time must leave the position exactly where it
        // was.
        long at = player.getCurrentProgress();
        play(1000);
        assertEquals(at, player.getCurrentProgress());

        button.performClick();
        assertEquals(R.drawable.icon_pause, icon(button));
        assertTrue(player.isPlaying());
        play(1000);
        assertFalse(danmaku.isPaused());
        assertTrue(player.getCurrentProgress() > at);

        // Losing window focus pauses the player and regaining it resumes, with no click.
        activity.onWindowFocusChanged(false);
        assertFalse(player.isPlaying());
        activity.onWindowFocusChanged(true);
        assertTrue(player.isPlaying());

        // An activity pause also sets the button back to the play icon; after resume, the top
        // toolbar is shown again.
        controller.pause();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.icon_play, icon(button));
        controller.resume();
        play(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerTopLayout).getVisibility());
    }

    @Test
    public void draggingTheSeekBarSeeksAndAReleaseNearAHighlightJumpsToIt() throws Exception {
        PlayActivity activity = playing(app, "1001");
        View bar = activity.findViewById(R.id.skbProgress);
        AbstractVideoHelper player = helper(activity);
        play(1000);
        // lastParams gives the latest request's parameters; the identity comparison below detects
        // a new list request made after the seek.
        Object listedBefore = server.lastParams("com.dravidor.sns.msg.list");

        // Worked example: a release at 0.55 of the bar gives 0.55 × 120000 = 66000 ms, and the
        // danmaku clock follows to the same time.
        drag(bar, bar.getWidth() * 0.1f, bar.getWidth() * 0.55f);
        assertEquals(66000, player.getCurrentProgress());
        assertEquals(66000, ((DanmakuView) activity.findViewById(R.id.danmu)).getCurrentTime());
        playUntil(() -> server.lastParams("com.dravidor.sns.msg.list") != listedBefore);

        // Highlights come from the server: one at 42 s of 120 s; a release within 3% of it jumps there.
        play(500);
        // Worked example: a release at 0.36 would give 43200 ms. The highlight at 42000 ms is 1200
        // ms away, inside the 3600 ms that 3% of 120 s allows, so the player lands on 42000.
        drag(bar, bar.getWidth() * 0.6f, bar.getWidth() * 0.36f);
        assertEquals(42000, player.getCurrentProgress());
    }

    @Test
    public void aSwitchedVideoSeeksOnItsOwnLength() throws Exception {
        PlayActivity activity = playing(app, "1001");
        View bar = activity.findViewById(R.id.skbProgress);
        drag(bar, bar.getWidth() * 0.1f, bar.getWidth() * 0.5f);
        AbstractVideoHelper first = helper(activity);
        // Half the bar is 60000 ms of video 1001's 120 s.
        assertEquals(60000, first.getCurrentProgress());

        ChannelDetail vr = new ChannelDetail();
        vr.videoid = "1002";
        // mPlayerProxy is private, so switchVideo is reached through reflection.
        Field proxy = PlayActivity.class.getDeclaredField("mPlayerProxy");
        proxy.setAccessible(true);
        ((PlayerProxy) proxy.get(activity)).switchVideo(vr);
        // Waits for a new helper instance that has played past 1 s, so the bar now reflects the
        // new video.
        playUntil(() -> helper(activity) != null && helper(activity) != first && helper(activity).getCurrentProgress() > 1000);
        drag(bar, bar.getWidth() * 0.1f, bar.getWidth() * 0.5f);
        // The same half-bar drag now gives 45000 ms, half of 90 s, which shows the bar maps onto
        // the switched video's own length.
        assertEquals(45000, helper(activity).getCurrentProgress());
    }

    @Test
    public void aHorizontalSwipeOnTheVideoShowsTheProgressAndSeeksOnRelease() throws Exception {
        PlayActivity activity = playing(app, "1001");
        AbstractVideoHelper player = helper(activity);
        View video = activity.findViewById(R.id.transition_video);
        long t = SystemClock.uptimeMillis();
        // The swipe starts a quarter of the way across the video, at mid height.
        float y = video.getHeight() / 2f, x = video.getWidth() / 4f;
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of a sixteenth of the width each, 50 ms apart, carry the finger a quarter of
        // the width to the right.
        for (int i = 1; i <= 4; i++) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x + i * video.getWidth() / 16f, y, 0));
        }
        play(300);
        // While the finger is still down, the progress indicator must be fully opaque.
        assertEquals(1f, activity.findViewById(R.id.progress_indicator).getAlpha(), 0f);
        long before = player.getCurrentProgress();
        // The seek happens at the release point, a quarter of the width further right, and must
        // move more than 20 s ahead.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + video.getWidth() / 4f, y, 0));
        play(500);
        assertTrue(player.getCurrentProgress() > before + 20000);
    }

    @Test
    public void aTapClosesAnOpenPanelBeforeTheToolBars() throws Exception {
        PlayActivity activity = playing(app, "1001");
        View top = activity.findViewById(R.id.playerTopLayout);
        View selector = activity.findViewById(R.id.definition_selector);
        playUntil(() -> top.getVisibility() == View.GONE);
        // A click on R.id.root acts as a tap on the screen.
        activity.findViewById(R.id.root).performClick();
        play(500);
        assertEquals(View.VISIBLE, top.getVisibility());
        activity.findViewById(R.id.playSetting).performClick();
        play(500);
        assertEquals(View.VISIBLE, selector.getVisibility());
        // With the selector open, this tap closes it and leaves the toolbars visible instead of
        // hiding them.
        activity.findViewById(R.id.root).performClick();
        play(500);
        assertEquals(View.GONE, selector.getVisibility());
        assertEquals(View.VISIBLE, top.getVisibility());
        playUntil(() -> top.getVisibility() == View.GONE);
    }

    @Test
    public void choosingADefinitionRestartsAtTheSamePositionAndIsKept() throws Exception {
        PlayActivity activity = playing(app, "1001");
        play(3000);
        activity.findViewById(R.id.playSetting).performClick();
        play(500);
        ViewGroup group = activity.findViewById(R.id.resolution_group);
        // The selector lists three definitions, and the third is the one picked.
        assertEquals(3, group.getChildCount());
        assertEquals("高清720P", ((TextView) group.getChildAt(2)).getText().toString());
        long at = helper(activity).getCurrentProgress();
        group.getChildAt(2).performClick();
        // The choice is held in the ResolutionHelper singleton right after the click.
        assertEquals(30, ResolutionHelper.getInstance().getCode());
        playUntil(() -> helper(activity).isPlaying());
        play(1000);
        // After the restart, the position must be within 3000 ms of where it was before the
        // choice.
        assertEquals(at, helper(activity).getCurrentProgress(), 3000);
        assertEquals(View.GONE, activity.findViewById(R.id.definition_selector).getVisibility());
    }

    @Test
    public void backClosesAnOpenPanelFirstThenSavesAndCloses() throws Exception {
        PlayActivity activity = playing(app, "1001");
        View share = activity.findViewById(R.id.share_layout);
        activity.findViewById(R.id.playShare).performClick();
        play(500);
        assertEquals(View.VISIBLE, share.getVisibility());
        // With a panel open, playBack closes that panel and keeps the screen open.
        activity.findViewById(R.id.playBack).performClick();
        play(500);
        assertEquals(View.GONE, share.getVisibility());
        assertFalse(activity.isFinishing());

        // onKeyDown returns true for back, and with no panel open the screen finishes; the
        // ResolutionHelper code reads 0 afterwards.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertEquals(0, ResolutionHelper.getInstance().getCode());
    }

    @Test
    public void backWhileThePlayerLoadsCloses() {
        PlayActivity activity = PlayActivityTest.open(app, "1001");
        // Back pressed right after opening, before the player is ready, still finishes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void danmakuShowsTheMessagesAndSendsWhatTheUserWrites() throws Exception {
        // Static uid and token values are set on SsoHandler so the login button below has
        // something to log in with.
        SsoHandler.authUid = "u1";
        SsoHandler.authToken = "t1";
        PlayActivity activity = playing(app, "1001");
        ImageView toggle = activity.findViewById(R.id.playDanmu);
        DanmakuView danmaku = activity.findViewById(R.id.danmu);
        // The message list request carries the video id, and a message from the server is already
        // in the danmaku view.
        assertEquals("1001", server.lastParams("com.dravidor.sns.msg.list").get("videoid"));
        assertTrue(danmakuTexts(danmaku).contains("Hello from the stand-in"));

        toggle.performClick();
        // Hidden danmaku uses INVISIBLE, not GONE. The toggle shows icon_dan while hidden and
        // icon_closedan while shown.
        assertEquals(R.drawable.icon_dan, icon(toggle));
        assertEquals(View.INVISIBLE, danmaku.getVisibility());
        toggle.performClick();
        assertEquals(R.drawable.icon_closedan, icon(toggle));
        assertEquals(View.VISIBLE, danmaku.getVisibility());

        // Not logged in: the talk button asks for a login; the login panel's Weibo button logs in and opens the chat.
        activity.findViewById(R.id.playTalk).performClick();
        play(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.operation_login).getVisibility());
        activity.findViewById(R.id.login_confirm).performClick();
        play(500);
        activity.findViewById(R.id.login_weibo).performClick();
        playUntil(() -> UserUtil.isUserLogin()
                && activity.findViewById(R.id.chat_layout).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.chat_txt)).setText("Hello there");
        activity.findViewById(R.id.chat_send).performClick();
        // The position is read right after sending; the videoTime stored on the server must be
        // within 300 ms of it.
        long at = helper(activity).getCurrentProgress();
        activity.findViewById(R.id.playController).performClick();
        assertTrue(danmakuTexts(danmaku).contains("Hello there"));
        // The post reaches the server asynchronously, so the test polls until a message with this
        // content exists.
        playUntil(() -> server.messages().stream().anyMatch(m -> "Hello there".equals(m.content)));
        StandInServer.Message sent = server.messages().stream().filter(m -> "Hello there".equals(m.content)).findFirst().get();
        assertEquals("1001", sent.videoid);
        assertEquals(at, sent.videoTime, 300);
    }

    /** What others post further on comes with the next section as playback nears it. */
    @Test
    public void danmakuFetchesTheNextMessagesAsPlaybackNearsThem() throws Exception {
        PlayActivity activity = playing(app, "1001");
        View bar = activity.findViewById(R.id.skbProgress);
        DanmakuView danmaku = activity.findViewById(R.id.danmu);
        // getInstance with null arguments is used only to reach sendMessage for the post helper
        // below.
        MessageHelper messages = MessageHelper.getInstance(null, null, null);
        post(messages, "At 70 s", 70000);
        // Worked example: a release at a quarter of the 120 s bar seeks to 30000 ms, where the
        // section holding the 70 s message begins.
        drag(bar, bar.getWidth() * 0.1f, bar.getWidth() * 0.25f);
        playUntil(() -> danmakuTexts(danmaku).contains("At 70 s"));
        // The section fetched from 30 s ends at 70 s, so the next one is fetched at 50 s.
        post(messages, "At 90 s", 90000);
        playUntil(() -> danmakuTexts(danmaku).contains("At 90 s"));
    }

    /** Posts a message as another viewer does, and waits until the server holds it. */
    private void post(MessageHelper messages, String text, int videoTime) throws InterruptedException {
        // Takes the count before sending, then waits until the server holds more messages than
        // that.
        int before = server.messages().size();
        messages.sendMessage(text, "1001", videoTime);
        waitFor(() -> server.messages().size() > before);
    }

    @Test
    public void theSoundButtonMutesAndUnmutesInDebug() throws Exception {
        Constant.DEBUG = true;
        PlayActivity activity = playing(app, "1001");
        ImageView sound = activity.findViewById(R.id.playSound);
        // With DEBUG on, the sound button is visible.
        assertEquals(View.VISIBLE, sound.getVisibility());
        sound.performClick();
        assertFalse(helper(activity).isSoundOn());
        // The icons run opposite to the state: muted shows icon_voiceon, and sound on shows
        // icon_voiceoff.
        assertEquals(R.drawable.icon_voiceon, icon(sound));
        sound.performClick();
        assertTrue(helper(activity).isSoundOn());
        assertEquals(R.drawable.icon_voiceoff, icon(sound));
    }

    @Test
    public void theControllerPlugInTheServerNamesDrivesThePlayer() throws Exception {
        // The reply for video 1003 names a controller plug-in, whose view is added to
        // play_controller_layout.
        PlayActivity activity = PlayActivityTest.open(app, "1003");
        ViewGroup host = activity.findViewById(R.id.play_controller_layout);
        playUntil(() -> host.getChildCount() > 0);
        View plugin = host.getChildAt(0);
        assertEquals("com.dravidor.plugin.controller.SimpleController", plugin.getClass().getName());
        // A class loader other than the app's shows the plug-in class was loaded separately.
        assertNotEquals(PlayActivity.class.getClassLoader(), plugin.getClass().getClassLoader());
        assertTrue(texts(plugin).contains("Plug-in demo"));
        // The plug-in's own time label reads "position / 02:00"; the wait ends once the position
        // leaves "00:00".
        playUntil(() -> texts(plugin).stream().anyMatch(s -> s.endsWith(" / 02:00") && !s.startsWith("00:00")));
        AbstractVideoHelper player = helper(activity);
        // Clicks reach the plug-in's TextViews by their exact text.
        clickText(plugin, "Pause");
        assertFalse(player.isPlaying());
        clickText(plugin, "Play");
        assertTrue(player.isPlaying());
    }

    /** The texts the danmaku view has been given. */
    static List<String> danmakuTexts(DanmakuView view) {
        List<String> out = new ArrayList<>();
        try {
            // Reads DanmakuView's private "items" list and each item's private "text" field; a
            // missing field fails the test.
            Field items = DanmakuView.class.getDeclaredField("items");
            items.setAccessible(true);
            for (Object item : (List<?>) items.get(view)) {
                Field text = item.getClass().getDeclaredField("text");
                text.setAccessible(true);
                out.add((String) text.get(item));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects texts depth-first in child order; Buttons count too, as they are TextViews.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static void clickText(View view, String text) {
        // Clicks every TextView in the tree whose text matches exactly, not just the first one; if
        // nothing matches, nothing is clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

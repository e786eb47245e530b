/*
 * Drives the ad slots around playback. The pre-roll overlay, found on the decor view by its
 * "ad_front" tag, counts down while the player stays idle at position 0, and the video starts once
 * the overlay hides. The ad library's no-fill switch lets a test open with no ad. The play button
 * toggles a pause ad inside R.id.ad_pause.
 */
package com.dravidor.video;

import static com.dravidor.video.PlayActivityTest.helper;
import static com.dravidor.video.PlayActivityTest.play;
import static com.dravidor.video.PlayActivityTest.playUntil;
import static com.dravidor.video.PlayActivityTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobad.nativevideo.BaiduVideoNative;
import com.dravidor.AppTestBase;
import com.dravidor.R;

import org.junit.After;
import org.junit.Test;

/** The pre-roll ad before the video and the pause ad. */
public class PlayAdsTest extends AppTestBase {

    @After
    public void closeScreens() {
        // The no-fill flag is static, so it is reset before the screens close, letting the next
        // test get its ad.
        BaiduVideoNative.setNoFill(false);
        PlayActivityTest.closeAll();
    }

    @Test
    public void thePreRollRunsBeforeTheVideoWhichStartsWhenItEnds() throws Exception {
        PlayActivity activity = PlayActivityTest.open(app, "1001");
        View front = activity.getWindow().getDecorView().findViewWithTag("ad_front");
        TextView countdown = front.findViewWithTag("ad_countdown");
        // Worked example: the countdown starts at "10" and drops by one each second, so 3000 ms
        // later it reads "7" while the player stays at 0.
        playUntil(() -> "10".equals(countdown.getText().toString()));
        assertEquals(View.VISIBLE, front.getVisibility());
        assertTrue(activity.isAdPlaying());
        play(3000);
        assertEquals("7", countdown.getText().toString());
        assertFalse(helper(activity).isPlaying());
        assertEquals(0, helper(activity).getCurrentProgress());

        playUntil(() -> front.getVisibility() == View.GONE);
        assertFalse(activity.isAdPlaying());
        // Two seconds after the overlay hides, progress must be at least 1500 ms, which allows up
        // to 500 ms for the start.
        play(2000);
        assertTrue(helper(activity).isPlaying());
        assertTrue(helper(activity).getCurrentProgress() >= 1500);
    }

    @Test
    public void withoutAnAdTheVideoStartsAtOnce() throws Exception {
        BaiduVideoNative.setNoFill(true);
        PlayActivity activity = PlayActivityTest.open(app, "1001");
        // helper is null until the card exists, so it is checked before isPlaying.
        playUntil(() -> helper(activity) != null && helper(activity).isPlaying());
        assertFalse(activity.isAdPlaying());
        assertEquals(View.GONE, activity.getWindow().getDecorView().findViewWithTag("ad_front").getVisibility());
    }

    @Test
    public void pausingShowsThePauseAdAndPlayingHidesIt() throws Exception {
        PlayActivity activity = playing(app, "1001");
        ViewGroup pauseAd = activity.findViewById(R.id.ad_pause);
        View button = activity.findViewById(R.id.playController);
        assertEquals(View.GONE, pauseAd.getVisibility());
        // The first click pauses and adds exactly one ad view; the second resumes, hides the slot
        // and empties it.
        button.performClick();
        assertEquals(View.VISIBLE, pauseAd.getVisibility());
        assertEquals(1, pauseAd.getChildCount());
        button.performClick();
        assertEquals(View.GONE, pauseAd.getVisibility());
        assertEquals(0, pauseAd.getChildCount());
        assertTrue(helper(activity).isPlaying());
    }
}

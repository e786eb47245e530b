/*
 * Drives the play screen's share panel end to end: it waits for the video to play, then opens the
 * panel once per target (a WeChat chat, the WeChat timeline and Weibo) and checks the request each
 * one hands to its client library. openPanel and closedAndPlaying wrap every round, checking that
 * the panel pauses playback on opening and resumes it on closing. The static sentRequests lists
 * fill up over the whole test, so later checks use running totals and indexes. The last rounds
 * close the panel by tapping it and by the back key, and check that neither sends anything.
 */
package com.dravidor.video;

import static com.dravidor.video.PlayActivityTest.helper;
import static com.dravidor.video.PlayActivityTest.play;
import static com.dravidor.video.PlayActivityTest.playUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayerShareTest extends AppTestBase {

    /**
     * Runs before each test and marks both share clients as installed through static fields, so
     * the share path under test sees them as present.
     */
    @Before
    public void installClients() {
        WXAPIFactory.wxAppInstalled = true;
        WeiboShareSDK.weiboAppInstalled = true;
    }

    /**
     * Any exception from the helper or from isPlaying counts as not playing. Polls in playUntil
     * then keep waiting while the player is not ready, instead of failing.
     */
    private static boolean playing(PlayActivity activity) {
        try {
            return helper(activity).isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the panel with the share button: it shows and playback pauses. */
    private static View openPanel(PlayActivity activity) throws Exception {
        View share = activity.findViewById(R.id.playShare);
        share.performClick();
        // Lets 1000 ms pass through PlayActivityTest.play, so the panel can show and playback can
        // pause before the checks below.
        play(1000);
        View panel = activity.findViewById(R.id.share_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue("paused", !playing(activity));
        return panel;
    }

    /**
     * The order matters: it waits first for the panel to be gone, then for playback to resume.
     */
    private static void closedAndPlaying(PlayActivity activity, View panel) throws Exception {
        playUntil(() -> panel.getVisibility() == View.GONE);
        playUntil(() -> playing(activity));
    }

    @Test
    public void sharesToWeChatTimelineAndWeiboFromThePanel() throws Exception {
        // Opens the play screen through CardsTest and takes the running activity.
        PlayActivity activity = CardsTest.open(app).get();
        // The share button may not exist or be visible at first, so both conditions are polled.
        playUntil(() -> activity.findViewById(R.id.playShare) != null
                && activity.findViewById(R.id.playShare).getVisibility() == View.VISIBLE);
        playUntil(() -> playing(activity));
        play(2000); // the share pictures load while the video starts

        View panel = openPanel(activity);
        panel.findViewById(R.id.share_wechat).performClick();
        // The request count is cumulative across the test, so this first WeChat share makes it 1.
        playUntil(() -> WXAPIFactory.sentRequests.size() == 1);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        // The share_wechat button sends to a chat (WXSceneSession); the timeline button is checked
        // separately below.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(server.fileUrl("page.html"), ((WXVideoObject) chat.message.mediaObject).videoUrl);
        assertEquals("Flat demo", chat.message.title);
        assertEquals("Watch the flat demo", chat.message.description);
        assertNotNull("the poster as thumbnail", chat.message.thumbData);
        closedAndPlaying(activity, panel);

        // The view from the first openPanel call is passed to closedAndPlaying again. This relies
        // on findViewById(R.id.share_layout) giving the same view each time.
        openPanel(activity).findViewById(R.id.share_timeline).performClick();
        playUntil(() -> WXAPIFactory.sentRequests.size() == 2);
        // The second WeChat request sits at index 1 and must target the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1)).scene);
        closedAndPlaying(activity, panel);

        openPanel(activity).findViewById(R.id.share_weibo).performClick();
        // A Weibo click only requests READ_EXTERNAL_STORAGE at first, and sending waits for the
        // permission result.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("nothing is sent before the permission", 0, WeiboShareSDK.sentRequests.size());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric records permission requests without answering them. The test therefore
        // grants the permission and calls the activity's result callback itself, with request code
        // 0.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Checked without waiting, so the Weibo request is sent from inside the permission
        // callback.
        assertEquals(1, WeiboShareSDK.sentRequests.size());
        WeiboMultiMessage weibo = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.sentRequests.get(0)).multiMessage;
        assertEquals("Watch the flat demo", weibo.textObject.text);
        // The image path must name a non-empty file, so the poster is written to disk before the
        // request goes out.
        assertTrue("the poster copied for the client", new File(weibo.imageObject.imagePath).length() > 0);
        closedAndPlaying(activity, panel);

        // A tap on the panel itself closes it and resumes playback.
        openPanel(activity).performClick();
        closedAndPlaying(activity, panel);
        openPanel(activity);
        // The back key sent while the panel shows must close the panel, not the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        closedAndPlaying(activity, panel);
        assertTrue("back only closed the panel", !activity.isFinishing());
        // The total is still 2 from the two WeChat rounds, so closing by tap or back sent nothing.
        assertEquals("no share without a click", 2, WXAPIFactory.sentRequests.size());
        assertEquals("no failure toast", 0, ShadowToast.shownToastCount());
    }
}

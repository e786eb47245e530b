/*
 * Opens the web screen with different intents and checks what it loads or posts, the title it
 * shows, and how its back button behaves. A shadow on WebView records each postUrl call in static
 * fields, and the post test reads them once the screen is set up. The back test fills the
 * WebView's history by hand so the button can first walk back a page and then close the screen.
 */
package com.dravidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.telmetor.baseframework.model.MemberModel;
import com.telmetor.baseframework.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = WapActivityTest.PostRecordingWebView.class)
public class WapActivityTest extends AppTestBase {

    /** Robolectric's WebView records no POST: this one does. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, because Robolectric makes the shadow for the WebView inside the activity, and
         * the test has no handle on that instance.
         */
        static String postedUrl;
        static String postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            // Decoded with the platform charset; the form posted here is plain ASCII.
            postedData = new String(data);
        }
    }

    private WapActivity open(Intent intent) {
        return Robolectric.buildActivity(WapActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsWithItsTitleAndBackWalksTheHistoryThenCloses() {
        String page = server.fileUrl("page.html");
        WapActivity activity = open(new Intent(app, WapActivity.class)
                .putExtra(WapActivity.WEB_URL, page).putExtra(WapActivity.WEB_TITLE, "活动"));
        WebView web = activity.findViewById(R.id.web_ad);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("活动", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());

        // Two entries with page#next current, so the first back click has one page to go back to.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page + "#next"); // a link followed in the page
        activity.findViewById(R.id.topbar_back).performClick();
        // The first click goes back within the history, so the screen stays open and the WebView
        // returns to the first entry.
        assertFalse(activity.isFinishing());
        assertEquals(page, web.getOriginalUrl());
        // At the first entry there is nothing left to go back to, so this click finishes the
        // activity.
        activity.findViewById(R.id.topbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postSendsTheSavedUser() {
        MemberModel member = new MemberModel();
        member.memberId = "wx_1";
        member.memberToken = "token1";
        UserUtil.saveInstance(app, member);
        String page = server.fileUrl("page.html");
        // With WEB_POST set, the saved user goes to the url as form data, as the recorded post
        // below shows.
        open(new Intent(app, WapActivity.class).putExtra(WapActivity.WEB_URL, page)
                .putExtra(WapActivity.WEB_POST, true));
        assertEquals(page, PostRecordingWebView.postedUrl);
        // Form fields userid then memberToken, joined by &, with the values saved above.
        assertEquals("userid=wx_1&memberToken=token1", PostRecordingWebView.postedData);
    }

    @Test
    public void blankUrlClosesTheScreen() {
        // An intent with no WEB_URL extra makes the screen finish during setup.
        assertTrue(open(new Intent(app, WapActivity.class)).isFinishing());
    }
}

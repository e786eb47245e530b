/*
 * Drives the calls the main screen offers its home plug-in, under Robolectric. Each test builds
 * PluginMainActivity, waits until Start.homeShown is true, then clicks shown texts or calls bridge
 * methods directly. Results are read from the static flags and request lists of the WeChat, Weibo
 * and Tencent SDK classes, from parameters recorded by the server that AppTestBase starts, from
 * started intents and from toasts. Those static fields outlive a test, so resetSdks clears them
 * after each one, next to the singleton reset in AppTestBase. The idle and back helpers advance
 * the main looper by fixed spans so that posted work and animations finish before views are
 * checked.
 */
package com.dravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.activity.PluginLoader;
import com.dravidor.activity.PluginMainActivity;
import com.dravidor.activity.WapActivity;
import com.dravidor.dream.wxapi.WXEntryActivity;
import com.dravidor.model.HomeCategoryModel;
import com.ryg.dynamicload.DLProxyFragmentActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telmetor.baseframework.share.AccessTokenKeeper;
import com.telmetor.baseframework.utils.UserUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the main screen gives its home plug-in through DLBridge. */
public class BridgeTest extends AppTestBase {

    /**
     * Runs after every test: the SDK flags and request lists are static, so without this a later
     * test would see an installed app or requests sent earlier.
     */
    @After
    public void resetSdks() {
        WXAPIFactory.wxAppInstalled = false;
        WXAPIFactory.sentRequests.clear();
        WeiboShareSDK.weiboAppInstalled = false;
        WeiboShareSDK.sentRequests.clear();
        SsoHandler.authUid = null;
        SsoHandler.authToken = null;
    }

    /**
     * Builds and fully sets up the main activity, then runs the main looper until the plug-in's
     * home is on screen; waitFor fails the test after 15 s.
     */
    private PluginMainActivity home() throws Exception {
        PluginMainActivity main = Robolectric.buildActivity(PluginMainActivity.class).setup().get();
        waitFor(() -> Start.homeShown(main));
        return main;
    }

    /**
     * Advances the main looper clock by ms and runs every task due within that span, so delayed
     * posts such as dialog animations complete; idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends only the ACTION_DOWN of the back key straight to onKeyDown, then gives 500 ms of
     * looper time for any closing animation.
     */
    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    /**
     * The login text opens the not-logged-in overlay, reached from the root view that holds
     * dialog_layout; its login_qq button stands for the overlay's visibility. Back must close it
     * without finishing the activity.
     */
    @Test
    public void loginCheckShowsOverlayUntilDismissed() throws Exception {
        PluginMainActivity main = home();
        MainScreenTest.find(main, "登录").performClick();
        assertTrue(MainScreenTest.shows(main, "未登录"));
        View overlay = main.findViewById(R.id.dialog_layout).getRootView().findViewById(R.id.login_qq);
        assertTrue(overlay.isShown());
        back(main);
        assertFalse(overlay.isShown());
        assertFalse(main.isFinishing());
        MainScreenTest.find(main, "登录").performClick();
        idle(500);
        // A click on the dialog's content area must close the overlay as well; the 500 ms idles
        // let opening and closing run.
        main.findViewById(R.id.dialog_flow_content).performClick();
        idle(500);
        assertFalse(overlay.isShown());
    }

    /**
     * With WeChat reported installed, channel 2 sends a SendAuth request; the answer is fed back
     * as the extras of a WXEntryActivity, and the member id must become wx_ plus the code, so c1
     * gives wx_c1.
     */
    @Test
    public void wechatLogin() throws Exception {
        PluginMainActivity main = home();
        WXAPIFactory.wxAppInstalled = true;
        main.loginByChannel(2);
        assertTrue(WXAPIFactory.sentRequests.get(0) instanceof SendAuth.Req);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        Bundle answer = new Bundle();
        // toBundle writes the response fields into the Bundle, which becomes the extras
        // WXEntryActivity is started with.
        resp.toBundle(answer);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).setup();
        waitFor(() -> MainScreenTest.shows(main, "update: LOGIN_SUCCESS"));
        assertEquals("wx_c1", UserUtil.getMemberId());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Channel 1 uses SsoHandler, which answers with the uid and token set here: uid u1 must give
     * member id wb_u1, and AccessTokenKeeper must hold t1.
     */
    @Test
    public void weiboLoginThenLogout() throws Exception {
        PluginMainActivity main = home();
        SsoHandler.authUid = "u1";
        SsoHandler.authToken = "t1";
        main.loginByChannel(1);
        waitFor(() -> MainScreenTest.shows(main, "update: LOGIN_SUCCESS"));
        assertEquals("wb_u1", UserUtil.getMemberId());
        assertEquals("t1", AccessTokenKeeper.readAccessToken(app).getToken());

        UserUtil.logout(main);
        // idle(0) runs what logout has already queued, enough for the screen to show the LOGOUT
        // line.
        idle(0);
        assertTrue(MainScreenTest.shows(main, "update: LOGOUT"));
        // After logout a plug-in request must go out without a member id; getOrDefault makes a
        // missing memberId count as empty.
        AtomicReference<Object> got = new AtomicReference<>();
        request(main, got);
        waitFor(() -> got.get() != null);
        assertTrue(server.lastParams("com.dravidor.app.v2.template.data").getOrDefault("memberId", "").isEmpty());
    }

    /**
     * Clicking the QQ button in the login overlay starts exactly one Tencent login; its answer
     * arrives through onActivityResult with request code 11101 and a JSON response extra, and its
     * openid must reach the server's qq.login call.
     */
    @Test
    public void qqLoginAnswerReachesServer() throws Exception {
        PluginMainActivity main = home();
        MainScreenTest.find(main, "登录").performClick();
        main.findViewById(R.id.login_qq).performClick();
        assertEquals(1, Tencent.loginRequests.size());
        main.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"openid\":\"o1\",\"access_token\":\"a1\",\"expires_in\":\"100\"}"));
        waitFor(() -> server.lastParams("com.dravidor.ucenter.qq.login") != null);
        assertEquals("o1", server.lastParams("com.dravidor.ucenter.qq.login").get("openid"));
    }

    /**
     * With both apps reported installed, the share panel is opened three times: WeChat gets a
     * session-scene message with a thumbnail, Weibo gets a request right after the click, and the
     * last opening checks that back closes the panel without finishing the activity.
     */
    @Test
    public void sharePanelAndChannels() throws Exception {
        PluginMainActivity main = home();
        WXAPIFactory.wxAppInstalled = true;
        WeiboShareSDK.weiboAppInstalled = true;
        assertTrue(main.isWxInstalled());
        MainScreenTest.find(main, "分享").performClick();
        idle(500);
        View wechat = main.findViewById(R.id.share_wechat);
        assertTrue(wechat.isShown());
        wechat.performClick();
        idle(500);
        assertFalse(wechat.isShown());
        // The WeChat request is sent later than the click, hence the wait instead of a direct
        // count.
        waitFor(() -> WXAPIFactory.sentRequests.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertNotNull(req.message.thumbData);

        MainScreenTest.find(main, "分享").performClick();
        idle(500);
        main.findViewById(R.id.share_weibo).performClick();
        idle(500);
        assertEquals(1, WeiboShareSDK.sentRequests.size());
        // Direct bridge calls add further Weibo requests at indexes 1 and 2: the video share
        // carries a VideoObject, the image share an imageObject even for a path that does not
        // exist.
        main.shareWeiboVideo("c", "http://127.0.0.1/v", null);
        assertTrue(((SendMultiMessageToWeiboRequest) WeiboShareSDK.sentRequests.get(1)).multiMessage.mediaObject
                instanceof VideoObject);
        main.shareWeiboImg("/no/such.png", "c");
        assertNotNull(((SendMultiMessageToWeiboRequest) WeiboShareSDK.sentRequests.get(2)).multiMessage.imageObject);

        MainScreenTest.find(main, "分享").performClick();
        idle(500);
        back(main);
        assertFalse(wechat.isShown());
        assertFalse(main.isFinishing());
    }

    /**
     * A plug-in request parses the home data into a HomeCategoryModel of size 2; onClickToWap
     * starts WapActivity with the title extra; openPluginActivity starts DLProxyFragmentActivity
     * with the target class in extra.class; the push text toggles push.
     */
    @Test
    public void pluginRequestScreensAndPush() throws Exception {
        PluginMainActivity main = home();
        AtomicReference<Object> got = new AtomicReference<>();
        request(main, got);
        waitFor(() -> got.get() != null);
        assertEquals(2, ((HomeCategoryModel) got.get()).size());

        main.onClickToWap("Page", server.fileUrl("page.html"), true);
        Intent wap = shadowOf(app).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), wap.getComponent().getClassName());
        assertEquals("Page", wap.getStringExtra("WEB_TITLE"));
        // The home module's package name comes from the PluginLoader singleton, filled while the
        // home screen loaded.
        String pkg = PluginLoader.getmInstance(app).getModule("home").packageName;
        main.openPluginActivity(new DLIntent(pkg, "com.dravidor.plugin.origin.Detail"));
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(DLProxyFragmentActivity.class.getName(), proxy.getComponent().getClassName());
        assertEquals("com.dravidor.plugin.origin.Detail", proxy.getStringExtra("extra.class"));

        // Push starts on; each click flips it, and the shown line and AubeApplication.jPushEnabled
        // must agree after every flip.
        assertTrue(main.isPushOn());
        MainScreenTest.find(main, "推送").performClick();
        assertTrue(MainScreenTest.shows(main, "推送: 关"));
        assertFalse(AubeApplication.jPushEnabled);
        MainScreenTest.find(main, "推送").performClick();
        assertTrue(MainScreenTest.shows(main, "推送: 开"));
        assertTrue(AubeApplication.jPushEnabled);
        assertEquals("YOUR_MIPUSH_APP_ID_2", AubeApplication.miPushAppId);
    }

    /**
     * A listener registered through registToReceiveKeyBackGroup gets the back key first; returning
     * true consumes it, so the activity must not finish and the home plug-in must not show its
     * back line.
     */
    @Test
    public void registeredLayoutGetsBackKeyFirst() throws Exception {
        PluginMainActivity main = home();
        AtomicReference<Integer> key = new AtomicReference<>();
        main.registToReceiveKeyBackGroup((keyCode, event) -> {
            key.set(keyCode);
            return true;
        });
        back(main);
        assertEquals(Integer.valueOf(KeyEvent.KEYCODE_BACK), key.get());
        assertFalse(main.isFinishing());
        assertFalse(MainScreenTest.shows(main, "back"));
    }

    /** The plug-in's own request through the bridge: the home data into its model. */
    private static void request(PluginMainActivity main, AtomicReference<Object> got) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "com.dravidor.app.v2.template.data");
        // Whatever arrives, a parsed model or a VolleyError, is stored, so waitFor can stop on
        // either outcome.
        main.exeHttpRequest(params, HomeCategoryModel.class, "plugin", new Response.Listener<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Object response) {
                got.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Storing the error ends the wait on failure; the caller then fails at its own
                // check instead of timing out.
                got.set(error);
            }
        });
    }
}

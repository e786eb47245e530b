/*
 * Checks the path from app start to the home screen with its home plug-in, under Robolectric: the
 * launcher start, a server without plug-ins, starting through LaunchApplication, push extras, app
 * broadcasts, the play screen, where plug-in files land and how module loading ends. Most tests
 * build PluginMainActivity and run the looper until Start.homeShown is true. The static helpers
 * shows and find search only what is on screen under the decor view, and the other test classes
 * use them too.
 */
package com.dravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravidor.activity.PluginLoader;
import com.dravidor.activity.PluginMainActivity;
import com.dravidor.dream.LaunchApplication;
import com.dravidor.video.PlayActivity;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.model.MemberModel;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.UserUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start to the home screen with its home plug-in. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void launcherStartsToHomeScreen() throws Exception {
        // The package's launcher intent goes through Start.launch and must land on
        // PluginMainActivity; once home shows, splash and loading views are gone and the server
        // recorded the screen.loading call.
        Activity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(home instanceof PluginMainActivity);
        waitFor(() -> Start.homeShown(home));
        assertTrue(Start.texts(home.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Flat demo", "VR demo", "Widget: banner")));
        assertEquals(View.GONE, home.findViewById(R.id.splash_img).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.plugin_loading).getVisibility());
        assertNotNull(server.lastParams("com.dravidor.app.screen.loading"));
    }

    @Test
    public void noPluginLeavesSplashWaitingThenToast() throws Exception {
        // The server is replaced by one created without a plug-in folder, and OpenApi is pointed
        // at its router.
        server.stop();
        server = new StandInServer();
        server.start();
        OpenApi.setRouter(server.router());
        Activity main = Robolectric.buildActivity(PluginMainActivity.class).setup().get();
        // A loop of its own polls for up to 25 s, longer than the 15 s of waitFor.
        long end = System.currentTimeMillis() + 25000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // From 4 s after the start (end minus 21000 equals start plus 4000) until a toast
            // appears, the loading view must still be visible; the first 4 s are not checked.
            if (System.currentTimeMillis() > end - 21000) {
                assertEquals(View.VISIBLE, main.findViewById(R.id.plugin_loading).getVisibility());
            }
        }
        assertEquals("启动失败,请重新打开!", ShadowToast.getTextOfLatestToast());
        // No plug-in view is added to origin_layout on this failure, and back then finishes the
        // activity.
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.origin_layout)).getChildCount());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(application = LaunchApplication.class)
    public void launchApplicationStarts() throws Exception {
        // The router is set to ROUTER_ONLINE first, so the check afterwards shows that onCreate
        // itself switched it to the server's router.
        OpenApi.setRouter(OpenApi.ROUTER_ONLINE);
        app.onCreate();
        assertEquals(server.router(), OpenApi.getRouter());
        Activity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(() -> Start.homeShown(home));
    }

    @Test
    public void pushGoesToPlugin() throws Exception {
        String push = "{\"type\":\"video\",\"id\":\"1001\"}";
        // PUSH_PARAM carries URL-encoded JSON; the home plug-in must show it decoded as a push
        // line, both at creation and after a later newIntent.
        Intent intent = new Intent(app, PluginMainActivity.class).putExtra("PUSH_PARAM", URLEncoder.encode(push, "utf-8"));
        ActivityController<PluginMainActivity> controller = Robolectric.buildActivity(PluginMainActivity.class, intent).setup();
        PluginMainActivity main = controller.get();
        waitFor(() -> shows(main, "push: " + push));
        String push2 = "{\"type\":\"web\"}";
        Intent again = new Intent(app, PluginMainActivity.class).putExtra("PUSH_PARAM", URLEncoder.encode(push2, "utf-8"));
        controller.newIntent(again);
        assertTrue(shows(main, "push: " + push2));

        // StaticApplicationContext keeps its handler in a static field; it is cleared by
        // reflection before init so a handler left from another test is not reused.
        Field handler = StaticApplicationContext.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        handler.set(null, null);
        StaticApplicationContext.init(app);
        // A message with what 1 and a Bundle holding PUSH_PARAM must start PluginMainActivity with
        // that extra once the main looper runs.
        Message message = StaticApplicationContext.obtainMessage();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("PUSH_PARAM", "x");
        message.obj = bundle;
        StaticApplicationContext.sendMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("x", started.getStringExtra("PUSH_PARAM"));
    }

    @Test
    public void receiverTellsPluginAndExits() throws Exception {
        PluginMainActivity main = Robolectric.buildActivity(PluginMainActivity.class).setup().get();
        waitFor(() -> Start.homeShown(main));
        // A member is saved first so that MEMBERENCODE_ILLEGAL has a logged-in user to drop; each
        // action must show its own update line.
        MemberModel member = new MemberModel();
        member.memberId = "m1";
        UserUtil.saveInstance(app, member);
        for (String action : new String[] {"MEMBERENCODE_ILLEGAL", "LOGIN_SUCCESS", "LOGOUT", "PUSH_REGIST_SUCCESS"}) {
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(action, shows(main, "update: " + action));
            if (action.equals("MEMBERENCODE_ILLEGAL")) {
                assertFalse(UserUtil.isUserLogin());
            }
        }
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // APP_CLOSE is sent last because it must finish the activity.
        app.sendBroadcast(new Intent("APP_CLOSE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingChannelOpensPlayScreen() throws Exception {
        PluginMainActivity main = Robolectric.buildActivity(PluginMainActivity.class).setup().get();
        waitFor(() -> Start.homeShown(main));
        // Clicking the Flat demo channel starts PlayActivity with the channel (video 1001) and its
        // category (c1) as serializable extras.
        find(main, "Flat demo").performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1001", ((ChannelDetail) play.getSerializableExtra("CHANNEL_ITEM")).videoid);
        assertEquals("c1", ((Category) play.getSerializableExtra("CATEGORY_ITEM")).categoryid);
    }

    /** Plug-in code goes to the app's own files, also when the app may write to shared storage. */
    @Test
    public void pluginsStayInTheAppsOwnFiles() throws Exception {
        // Shared storage is mounted and writable, the case where
        // StorageUtil.checkSDWritePermission gives true, yet the home apk must appear only under
        // getFilesDir().
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PluginMainActivity main = Robolectric.buildActivity(PluginMainActivity.class).setup().get();
        waitFor(() -> Start.homeShown(main));
        assertTrue(new File(app.getFilesDir(), "plugin/com_dravidor_dream_home.apk").isFile());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "plugin/com_dravidor_dream_home.apk").exists());
    }

    /** The listener hears that loading ended when the module list is empty and when its request fails. */
    @Test
    public void emptyOrFailedModuleListEndsLoading() throws Exception {
        // A server created without a plug-in folder answers with an empty module list; the
        // listener must fire once.
        StandInServer empty = new StandInServer();
        empty.start();
        OpenApi.setRouter(empty.router());
        int[] ended = {0};
        PluginLoader.getmInstance(app).getHomeModules(model -> ended[0]++);
        waitFor(() -> ended[0] == 1);
        // Stopping that server while the router still points at it makes the next request fail;
        // the listener must fire again, bringing the count to 2.
        empty.stop();
        PluginLoader.getmInstance(app).getHomeModules(model -> ended[0]++);
        waitFor(() -> ended[0] == 2);
    }

    /** Whether a shown text holds this line. */
    static boolean shows(Activity activity, String line) {
        // Each shown text is split into lines, so a multi-line TextView matches when any one of
        // its lines equals the given line exactly.
        for (String text : Start.texts(activity.getWindow().getDecorView())) {
            if (java.util.Arrays.asList(text.split("\n")).contains(line)) {
                return true;
            }
        }
        return false;
    }

    /** The shown TextView with this text, or null. */
    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // A view that is not shown is skipped with its whole subtree, so text in a closed dialog
        // or a gone layout is not found.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the characters of the CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first with children in order, so the first match in layout order wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

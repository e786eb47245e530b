/*
 * Drives the preference screen through its menu items and checks what each leaves behind: the
 * static player flags in AbstractVideoHelper, the saved API_PATH, the saved user, the ACache
 * entries, the plug-in cache and the OpenApi router. The app and the server come from AppTestBase.
 * The player flags are static, so the toggle test clicks each toggle twice and leaves them as it
 * found them. The dialog test opens and destroys one screen before opening a second, so a dialog
 * built on a closed screen would fail the check.
 */
package com.dravidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.TextureView;

import com.android.volley.cache.ACache;
import com.android.volley.toolbox.BasicNetwork;
import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.control.player.TextureVideoHelper;
import com.dravidor.utils.ServerSwitchUtil;
import com.google.gson.Gson;
import com.telmetor.baseframework.model.MemberModel;
import com.telmetor.baseframework.model.VideoPlayModel;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.UserUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PreferenceActivityTest extends AppTestBase {

    /**
     * Runs the full create, start and resume lifecycle, so the menu views and their click
     * listeners exist before a test clicks them.
     */
    private PreferenceActivity open() {
        return Robolectric.buildActivity(PreferenceActivity.class).setup().get();
    }

    /**
     * A saved member lets the later assertFalse(UserUtil.isUserLogin()) show that the action under
     * test removed the login.
     */
    private void saveUser() {
        MemberModel member = new MemberModel();
        member.memberId = "wx_1";
        member.memberToken = "token1";
        UserUtil.saveInstance(app, member);
    }

    /** Whether the next video's helper plays by ExoPlayer (else by MediaPlayer). */
    private boolean nextVideoUsesExoPlayer(Activity activity) {
        // A minimal play model whose single definition points at the server's flat.mp4, which is
        // enough to build a helper on a real url.
        VideoPlayModel video = new Gson().fromJson("{videoModel:{definitions:[{playurl:'"
                + server.fileUrl("flat.mp4") + "'}]}}", VideoPlayModel.class);
        TextureVideoHelper helper = new TextureVideoHelper(new TextureView(activity), activity, video);
        // Read before releasePlayer and onDestroy run, so the value reflects the choice made at
        // construction.
        boolean exo = helper.exoPlayer != null;
        // Releases the player built only for this check, so it does not keep playing into later
        // steps.
        helper.releasePlayer();
        helper.onDestroy();
        return exo;
    }

    @Test
    public void togglesSetThePlayerFlagsAndTheNextVideoPlaysByThem() {
        PreferenceActivity activity = open();
        // The starting values are kept because the flags are static and may carry over from other
        // tests; the asserts compare against them, not against fixed values.
        boolean exo = AbstractVideoHelper.ENABLE_EXOPLAYER_MODE;
        boolean cc = AbstractVideoHelper.DO_NOT_USE_CC;
        activity.findViewById(R.id.menu_toggle_exo).performClick();
        activity.findViewById(R.id.menu_toggle_cc).performClick();
        assertEquals(!exo, AbstractVideoHelper.ENABLE_EXOPLAYER_MODE);
        assertEquals(!cc, AbstractVideoHelper.DO_NOT_USE_CC);
        activity.findViewById(R.id.menu_toggle_cc).performClick(); // back: the video plays by its url
        // The cc flag is back at its start, so only the exo toggle differs, and the helper's
        // player choice must follow !exo.
        assertEquals(!exo, nextVideoUsesExoPlayer(activity));
        // The second exo click restores both flags, e.g. exo=false and cc=false at the start
        // leaves both false again for later tests.
        activity.findViewById(R.id.menu_toggle_exo).performClick();
        assertEquals(exo, AbstractVideoHelper.ENABLE_EXOPLAYER_MODE);
        assertEquals(cc, AbstractVideoHelper.DO_NOT_USE_CC);
        assertEquals(exo, nextVideoUsesExoPlayer(activity));
    }

    @Test
    public void clearDataForgetsSettingsAndUser() {
        saveUser();
        open().findViewById(R.id.menu_clear_cache).performClick();
        // Clear cache must remove API_PATH entirely; a null read proves the key is gone, not just
        // changed to another value.
        assertNull(SharedPrefUtil.getInstance(app).getString("API_PATH"));
        assertFalse(UserUtil.isUserLogin());
    }

    /** The server dialog opens on the screen that asks for it, not on one closed before. */
    @Test
    public void serverDialogOpensOnTheAskingScreen() {
        // Kept as a controller so this screen can be paused, stopped and destroyed after its
        // dialog is dismissed.
        ActivityController<PreferenceActivity> first = Robolectric.buildActivity(PreferenceActivity.class).setup();
        ServerSwitchUtil.getmInstance(first.get()).showSingleBtnDialog();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        first.pause().stop().destroy();
        PreferenceActivity second = open();
        // Asked again with the new screen; the assert checks the dialog sits on this screen,
        // whatever instance getmInstance returns.
        ServerSwitchUtil.getmInstance(second).showSingleBtnDialog();
        // A dialog's context is a theme wrapper around the activity, so its base context is
        // unwrapped before comparing identity.
        assertSame(second, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void serverSwitchPointsTheRouterAndClearsPluginsCacheAndLogin() throws Exception {
        saveUser();
        ACache.get(app).put("some", "cached");
        HttpRequestLoader.getInstance(app); // the start's requests set up the network
        // A fake plug-in file in the network's plug-in cache dir, which the switch is expected to
        // delete.
        File plugin = new File(BasicNetwork.getCacheDir(Constant.getPluginDir()), "home.apk");
        Files.write(plugin.toPath(), "plug-in".getBytes());

        open().findViewById(R.id.menu_switch_server).performClick();
        // The switch stores a new API_PATH, hands the same value to OpenApi, and that value must
        // differ from the test server's router.
        String path = SharedPrefUtil.getInstance(app).getString("API_PATH");
        assertEquals(path, OpenApi.getRouter());
        assertFalse(server.router().equals(path));
        assertFalse(plugin.exists());
        assertNull(ACache.get(app).getAsObject("some"));
        assertFalse(UserUtil.isUserLogin());
    }
}

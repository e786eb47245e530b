/*
 * Tests the hot-patch flow, in which TinkerPatchManager asks the server for a patch, checks it
 * against the app version and the stored true version, and applies it. setUp places fix.apk in a
 * temporary folder and replaces the base class's server with one that serves that folder. Because
 * the work runs in the background, each test waits for what it leaves behind: the applied copy
 * under files/tinker named by the patch's md5, the TRUE_VERSION preference, the deleted download,
 * or the last request the server saw. restart replays an app start on the same files, which also
 * installs the crash handler that the crash test calls.
 */
package com.dravidor.tinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.widget.ImageView;

import com.android.volley.toolbox.BasicNetwork;
import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.dream.LaunchApplicationLike;
import com.dravidor.video.TinkerFixActivity;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class TinkerPatchTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The file's md5, as computed by the server, names the applied copy that the tests look
        // for.
        Files.write(tmp.newFile("fix.apk").toPath(), "patched classes".getBytes());
        // The server is replaced so that it serves files from tmp's root. Both the saved API_PATH
        // and OpenApi's router are pointed at it, so requests reach it whichever of the two the
        // code reads.
        server.stop();
        server = new StandInServer(tmp.getRoot());
        server.start();
        SharedPrefUtil.getInstance(app).putString("API_PATH", server.router());
        OpenApi.setRouter(server.router());
    }

    /** The app's next start on the same files: the manifest's Application starts its ApplicationLike so. */
    private void restart() {
        LaunchApplicationLike appLike = new LaunchApplicationLike(app, ShareConstants.TINKER_ENABLE_ALL, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), TinkerApplication.loadResult(app),
                new Resources[1], new ClassLoader[1], new AssetManager[1]);
        // The base context is attached before onCreate, in the same order the platform uses for an
        // Application.
        appLike.onBaseContextAttached(app);
        appLike.onCreate();
    }

    private void idleFor(long ms) throws InterruptedException {
        // Waiting on the wall clock gives background work time to act. The tests that expect
        // nothing to happen then check that nothing did.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void patchForThisVersionIsAppliedOnceAndItsDownloadDeleted() throws Exception {
        // The patch is for app version 1.0.0 and targets true version 1.0.1. Once it is applied,
        // the manager stores 1.0.1 under TRUE_VERSION.
        server.setPatch("fix.apk", "1.0.0", "1.0.1");
        TinkerPatchManager.getInstance(app).getPatch();
        waitFor(() -> "1.0.1".equals(SharedPrefUtil.getInstance(app).getString(TinkerPatchManager.TRUE_VERSION)));
        File applied = new File(app.getFilesDir(), "tinker/patch-" + server.md5("fix.apk") + ".apk");
        assertTrue(applied.isFile());
        // The download sits in the plugin file named after the package and the app version, and it
        // must be gone once the patch is applied.
        File download = BasicNetwork.newPluginFile("com_dravidor_dream_1_0_0", StorageUtil.checkSDWritePermission(app));
        assertFalse(download.exists());

        // The next start reads the new true version: the same patch is not taken again.
        applied.delete();
        restart();
        assertEquals("1.0.1", Constant.APP_TRUE_VERSION);
        Map<String, String> first = server.lastParams("com.dravidor.app.pacth");
        TinkerPatchManager.getInstance(app).getPatch();
        // The test waits until the server's last parameters are no longer the same map captured
        // before, which shows that the second request arrived.
        waitFor(() -> server.lastParams("com.dravidor.app.pacth") != first);
        idleFor(500);
        assertFalse(applied.exists());
        assertFalse(download.exists());
    }

    @Test
    public void checkAndLoadPatchAppliesTheDownloadedPatch() throws Exception {
        server.setPatch("fix.apk", "1.0.0", "1.0.1");
        // checkAndLoadPatch is a second entry point that ends in the same applied file. The check
        // is a wait because the work finishes in the background.
        TinkerHelper.checkAndLoadPatch(app);
        File applied = new File(app.getFilesDir(), "tinker/patch-" + server.md5("fix.apk") + ".apk");
        waitFor(applied::isFile);
    }

    @Test
    public void patchForAnotherAppVersionIsIgnored() throws Exception {
        // The patch is for app version 0.9.0, so nothing is written: there is no tinker directory
        // and no true version.
        server.setPatch("fix.apk", "0.9.0", "1.0.1");
        TinkerPatchManager.getInstance(app).getPatch();
        waitFor(() -> server.lastParams("com.dravidor.app.pacth") != null);
        idleFor(500);
        assertFalse(new File(app.getFilesDir(), "tinker").exists());
        assertEquals(null, SharedPrefUtil.getInstance(app).getString(TinkerPatchManager.TRUE_VERSION));
    }

    /** A patch without a target version is ignored; target versions compare part by part as numbers. */
    @Test
    public void targetVersionIsNeededAndComparedAsNumbers() throws Exception {
        server.setPatch("fix.apk", "1.0.0", null);
        TinkerPatchManager.getInstance(app).getPatch();
        waitFor(() -> server.lastParams("com.dravidor.app.pacth") != null);
        idleFor(500);
        assertFalse(new File(app.getFilesDir(), "tinker").exists());

        // APP_TRUE_VERSION is a static shared by all tests, so it is restored in finally. Against
        // 1.0.9, the target 1.0.10 must be newer because 10 > 9 in the last part. As strings,
        // "1.0.10" would sort before "1.0.9".
        String trueVersion = Constant.APP_TRUE_VERSION;
        Constant.APP_TRUE_VERSION = "1.0.9";
        try {
            server.setPatch("fix.apk", "1.0.0", "1.0.10");
            TinkerPatchManager.getInstance(app).getPatch();
            waitFor(() -> "1.0.10".equals(SharedPrefUtil.getInstance(app).getString(TinkerPatchManager.TRUE_VERSION)));
        } finally {
            Constant.APP_TRUE_VERSION = trueVersion;
        }
    }

    @Test
    public void threeQuickCrashesWithAPatchLoadedCleanIt() throws Exception {
        // A file is placed in files/tinker before restart, so the start sees a patch present.
        File patch = new File(app.getFilesDir(), "tinker/patch-0123.apk");
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), "patched classes".getBytes());
        restart();
        // The handler installed by restart is called directly three times on the test thread. The
        // patch survives two crashes and is removed on the third.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("crash 1"));
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("crash 2"));
        assertTrue(patch.exists());
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("crash 3"));
        assertFalse(patch.exists());
    }

    @Test
    public void fixScreenShowsTheDefaultBackground() {
        // The activity is built through its full setup, then its guide image must show the
        // bk_default drawable.
        TinkerFixActivity activity = Robolectric.buildActivity(TinkerFixActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.guide_imageview);
        assertEquals(R.drawable.bk_default, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}

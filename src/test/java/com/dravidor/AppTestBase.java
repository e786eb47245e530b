package com.dravidor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Starts the stand-in server and points the app at it, as the app start does; drops the app's singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new File("target/plugins"));
        server.start();
        app = RuntimeEnvironment.getApplication();
        SharedPrefUtil.getInstance(app).putString("API_PATH", server.router());
        OpenApi.setRouter(server.router());
    }

    /** The app's singletons outlive a test in Robolectric: dropped here, before the next test's Application starts. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        for (String name : new String[] {"com.telmetor.baseframework.net.HttpRequestLoader",
                "com.telmetor.baseframework.net.PluginPkgLoader", "com.telmetor.baseframework.ImageLoader",
                "com.telmetor.baseframework.utils.UserUtil", "com.dravidor.activity.PluginLoader",
                "com.telmetor.baseframework.dynamicload.PluginPackageManager", "com.dravidor.control.DataManager",
                "com.dravidor.video.MessageHelper", "com.dravidor.video.module.PlayerModuleManager",
                "com.dravidor.tinker.TinkerPatchManager", "com.dravidor.tinker.PatchDownloader",
                "com.dravidor.utils.ServerSwitchUtil", "com.telmetor.baseframework.share.WeiboUtil",
                "com.telmetor.baseframework.share.ShareUtil", "com.ryg.dynamicload.internal.DLPluginManager",
                "com.dravidor.control.mediaproxy.NanoHttpUtil", "com.tencent.tinker.lib.tinker.Tinker"}) {
            resetStatics(name);
        }
    }

    /** Drops the class's singleton (and UserUtil's saved user). */
    private static void resetStatics(String className) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m)
                    && (f.getType() == c || f.getName().equals("memberModel"))) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Runs the main looper until the condition holds, while the app's I/O threads work; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

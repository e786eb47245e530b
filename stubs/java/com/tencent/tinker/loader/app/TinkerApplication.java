// Stand-in for Tinker (the hot-patch library) at the 9-argument DefaultApplicationLike the app calls: the Application that creates the ApplicationLike named by its delegate class
// name (through the 9-argument constructor) when its base context is attached, and forwards its lifecycle to it.
// The JVM host loads no patch code into the running VM, so the loader class is never run: a patch an earlier run
// applied (kept in files/tinker) is reported as loaded in the load-result intent, and the delegate gets no replacement
// resources, class loader or assets.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;

import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;
import java.lang.reflect.Constructor;

public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;

    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;

    private ApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
            boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        this.applicationStartElapsedTime = SystemClock.elapsedRealtime();
        this.applicationStartMillisTime = System.currentTimeMillis();
    }

    /**
     * The load-result intent for a start on the given base context: names the patch version (ShareConstants.
     * INTENT_PATCH_VERSION) when files/tinker holds an applied patch-<md5>.apk.
     */
    public static Intent loadResult(Context base) {
        Intent result = new Intent();
        File[] files = new File(base.getFilesDir(), "tinker").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("patch-") && name.endsWith(".apk")) {
                    result.putExtra(ShareConstants.INTENT_PATCH_VERSION,
                            name.substring("patch-".length(), name.length() - ".apk".length()));
                }
            }
        }
        return result;
    }

    private ApplicationLike createDelegate(Context base) {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, TinkerApplication.class.getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class, Resources[].class, ClassLoader[].class,
                    AssetManager[].class);
            return (ApplicationLike) constructor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    applicationStartElapsedTime, applicationStartMillisTime, loadResult(base), new Resources[1],
                    new ClassLoader[1], new AssetManager[1]);
        } catch (Exception e) {
            throw new RuntimeException("cannot create application delegate " + delegateClassName, e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = createDelegate(base);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}

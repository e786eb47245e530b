// Stand-in for Tinker (the hot-patch library) at the 9-argument DefaultApplicationLike the app calls: the object that holds the app's real Application logic; TinkerApplication
// creates it and forwards its lifecycle to it.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

public abstract class ApplicationLike {

    private final Application application;
    private final int tinkerFlags;
    private final long applicationStartElapsedTime;
    private final Intent tinkerResultIntent;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent,
            Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        this.application = application;
        this.tinkerFlags = tinkerFlags;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.tinkerResultIntent = tinkerResultIntent;
    }

    public Application getApplication() {
        return application;
    }

    public int getTinkerFlags() {
        return tinkerFlags;
    }

    public long getApplicationStartElapsedTime() {
        return applicationStartElapsedTime;
    }

    /** What the loader found at start (see TinkerApplication.loadResult). */
    public Intent getTinkerResultIntent() {
        return tinkerResultIntent;
    }

    public abstract void onBaseContextAttached(Context base);

    public abstract void onCreate();

    public abstract void onTerminate();

    public abstract void onLowMemory();

    public abstract void onTrimMemory(int level);

    public abstract void onConfigurationChanged(Configuration newConfig);
}

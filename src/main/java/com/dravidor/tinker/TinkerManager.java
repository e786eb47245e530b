/*
 * Static holder shared by the patching code. It keeps the ApplicationLike that other classes read
 * back, installs Tinker passing SampleResultService as the result service class, and sets the
 * default uncaught-exception handler.
 */
package com.dravidor.tinker;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Holds the ApplicationLike; installs Tinker and, once a process, the crash protection.
 */
public class TinkerManager {
    private static ApplicationLike applicationLike;
    private static SampleUncaughtExceptionHandler uncaughtExceptionHandler;
    private static boolean upgradeRetryEnable = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    public static void initFastCrashProtect() {
        // The null check installs the handler once per process; without it, each call would
        // replace the default handler with a new one.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new SampleUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        upgradeRetryEnable = enable;
    }

    public static void installTinker(ApplicationLike appLike) {
        TinkerInstaller.install(appLike, SampleResultService.class);
    }
}

// Stand-in for Tinker (the hot-patch library) the app calls: the installed patch state of the app. Applied patches are kept in the
// app's files/tinker directory for a host to load at its next start; the JVM host loads no patch code into the
// running VM, so isTinkerLoaded() is false.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class Tinker {

    private static Tinker sInstance;

    private final Context context;
    private int tinkerFlags = ShareConstants.TINKER_DISABLE;
    private Class<? extends DefaultTinkerResultService> resultServiceClass;

    private Tinker(Context context) {
        this.context = context;
    }

    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            // An Application has no application context yet while its base context is being attached.
            Context app = context.getApplicationContext();
            sInstance = new Tinker(app != null ? app : context);
        }
        return sInstance;
    }

    synchronized void install(int flags, Class<? extends DefaultTinkerResultService> serviceClass) {
        tinkerFlags = flags;
        resultServiceClass = serviceClass;
    }

    synchronized Class<? extends DefaultTinkerResultService> getResultServiceClass() {
        return resultServiceClass;
    }

    public synchronized boolean isTinkerInstalled() {
        return resultServiceClass != null;
    }

    public boolean isTinkerLoaded() {
        return false;
    }

    /** Installed with flags other than TINKER_DISABLE and not turned off in Tinker's preferences. */
    public synchronized boolean isTinkerEnabled() {
        return tinkerFlags != ShareConstants.TINKER_DISABLE
                && ShareTinkerInternals.isTinkerEnabledInSharedPreferences(context);
    }

    public File getPatchDirectory() {
        return new File(context.getFilesDir(), "tinker");
    }

    /** Removes every applied patch. */
    public void cleanPatch() {
        File[] files = getPatchDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                SharePatchFileUtil.safeDeleteFile(file);
            }
        }
    }
}

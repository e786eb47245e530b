/*
 * Handles uncaught exceptions in three steps: it guards against a loaded Tinker patch that crashes
 * repeatedly right after start, then cleans and disables Tinker when an Xposed-related crash is
 * detected, then passes the exception to the default handler that existed when this object was
 * created. Both checks return early unless Tinker reports a successful load for the
 * ApplicationLike from TinkerManager, so they act only on patched runs.
 */
package com.dravidor.tinker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import com.dravidor.tinker.reporter.SampleTinkerReport;
import com.telmetor.baseframework.utils.Constant;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class SampleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG         = "Tinker.SampleUncaughtExHandler";
    /**
     * The third quick crash on one patch version triggers cleanup, because the check is count + 1
     * >= 3.
     */
    public final static int MAX_CRASH_COUNT = 3;

    /**
     * Ten seconds in elapsed-realtime milliseconds, measured from the application start time.
     */
    private final static long QUICK_CRASH_ELAPSE             = 10 * 1000;
    private final static String DALVIK_XPOSED_CRASH          = "Class ref in pre-verified class resolved to unexpected implementation";

    /**
     * Captured when the object is constructed, so it holds whatever default handler was installed
     * before this one; chaining to it keeps the usual crash handling.
     */
    private final Thread.UncaughtExceptionHandler ueh        = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaughtException:" + ex.getMessage());
        // The fast-crash count is recorded before the Xposed path may clean the patch, and both
        // run before delegating, which may end the process.
        tinkerFastCrashProtect();
        tinkerPreVerifiedCrashHandler(ex);
        if (ueh != null) {
            ueh.uncaughtException(thread, ex);
        }
    }

    private void tinkerPreVerifiedCrashHandler(Throwable ex) {
        if (TinkerUtils.isXposedExists(ex)) {
            ApplicationLike appLike = TinkerManager.getTinkerApplicationLike();
            if (appLike == null || appLike.getApplication() == null) {
                return;
            }
            if (!TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
                return;
            }

            //on ART every crash counts, on dalvik only the pre-verified class error
            boolean isXposed = ShareTinkerInternals.isVmArt()
                 || (ex instanceof IllegalAccessError
                 && ex.getMessage().contains(DALVIK_XPOSED_CRASH));

            if (!isXposed) {
                return;
            }

            SampleTinkerReport.onXposedCrash();

            TinkerLog.e(TAG, "have xposed: just clean tinker");
            //kill all other process to ensure that all process's code is the same.
            ShareTinkerInternals.killAllOtherProcess(appLike.getApplication());
            // Removes the patch, then records Tinker as disabled in shared preferences so the
            // choice outlives this process.
            TinkerApplicationHelper.cleanPatch(appLike);
            ShareTinkerInternals.setTinkerDisableWithSharedPreferences(appLike.getApplication());
            if (Constant.DEBUG) {
                Toast.makeText(appLike.getApplication(), "please uninstall Xposed, illegal modify the app", Toast.LENGTH_LONG).show();
            } else {
                TinkerLog.e(TAG, "patch success, please restart process");
            }
        }
    }
    private boolean tinkerFastCrashProtect() {
        ApplicationLike appLike = TinkerManager.getTinkerApplicationLike();
        if (appLike == null || appLike.getApplication() == null) {
            return false;
        }

        if (!TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
            return false;
        }

        if ((SystemClock.elapsedRealtime() - appLike.getApplicationStartElapsedTime()) >= QUICK_CRASH_ELAPSE) {
            return false;
        }

        String version = TinkerApplicationHelper.getCurrentVersion(appLike);
        // Counts are keyed by the current patch version, so a different patch starts again from
        // zero.
        if (ShareTinkerInternals.isNullOrNil(version)) {
            return false;
        }

        SharedPreferences sp = appLike.getApplication().getSharedPreferences("tinker_share_config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        int fastCrashCount = sp.getInt(version, 0);
        // Trace with MAX_CRASH_COUNT 3: stored 0 writes 1, stored 1 writes 2, and stored 2 gives 3
        // >= 3, so the patch is cleaned and the count is not rewritten.
        if (fastCrashCount + 1 >= MAX_CRASH_COUNT) {
            SampleTinkerReport.onFastCrashProtect();
            TinkerApplicationHelper.cleanPatch(appLike);
            TinkerLog.e(TAG, "tinker has fast crash more than %d, we just clean patch!", fastCrashCount);
            return true;
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(version, fastCrashCount + 1);
            // commit writes synchronously, so the count is saved before the crash is passed on.
            editor.commit();
            TinkerLog.e(TAG, "tinker has fast crash %d times", (fastCrashCount + 1));
        }
        return false;
    }
}

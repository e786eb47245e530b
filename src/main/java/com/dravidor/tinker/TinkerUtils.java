/*
 * Offers two static checks: whether this process is out of the foreground, read from the
 * ActivityManager through the ApplicationLike stored in TinkerManager, and whether a throwable's
 * stack passes through Xposed classes.
 */
package com.dravidor.tinker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.tencent.tinker.loader.app.ApplicationLike;

import java.util.List;

public class TinkerUtils {

    /**
     * True when this process shows nothing in the foreground.
     */
    public static boolean isBackground() {
        ApplicationLike appLike = TinkerManager.getTinkerApplicationLike();
        // With no ApplicationLike set, no system service or no process list, the answer is false,
        // the same as for the foreground.
        if (appLike == null || appLike.getApplication() == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) appLike.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                // Any importance other than foreground counts, so a visible but unfocused process
                // also reads as background.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * True when the Xposed framework shows in the stack of the throwable or of one of its causes.
     */
    public static boolean isXposedExists(Throwable thr) {
        while (thr != null) {
            for (StackTraceElement element : thr.getStackTrace()) {
                if (element.getClassName().startsWith("de.robv.android.xposed")) {
                    return true;
                }
            }
            // Walks the cause chain, so an Xposed frame inside a wrapped exception is found too.
            thr = thr.getCause();
        }
        return false;
    }
}

// Stand-in for Tinker (the hot-patch library) the app calls: ends the separate process a patch is applied in (this app's process whose
// name ends with ":patch").
package com.tencent.tinker.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        String patchProcess = context.getPackageName() + ":patch";
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == Process.myUid() && patchProcess.equals(info.processName)) {
                Process.killProcess(info.pid);
            }
        }
    }
}

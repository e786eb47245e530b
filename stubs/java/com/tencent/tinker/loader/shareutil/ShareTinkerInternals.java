// Stand-in for Tinker (the hot-patch library) at the 9-argument DefaultApplicationLike the app calls: VM and process helpers and the switch that turns patching off.
package com.tencent.tinker.loader.shareutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ShareTinkerInternals {

    public static boolean isVmArt() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isNullOrNil(String s) {
        return s == null || s.length() <= 0;
    }

    /** Kills this app's processes other than the calling one. */
    public static void killAllOtherProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }

    /** Turns patching off for this install; Tinker.isTinkerEnabled() reads it. */
    public static void setTinkerDisableWithSharedPreferences(Context context) {
        context.getSharedPreferences(ShareConstants.TINKER_SHARE_PREFERENCE_CONFIG, Context.MODE_PRIVATE)
                .edit().putBoolean(ShareConstants.TINKER_ENABLE_CONFIG, false).commit();
    }

    public static boolean isTinkerEnabledInSharedPreferences(Context context) {
        return context.getSharedPreferences(ShareConstants.TINKER_SHARE_PREFERENCE_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(ShareConstants.TINKER_ENABLE_CONFIG, true);
    }
}

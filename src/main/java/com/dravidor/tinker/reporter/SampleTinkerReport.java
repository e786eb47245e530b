/*
 * Writes one of two fixed error messages to Tinker's log under one tag, one for each crash case.
 * Each message says the patch was cleaned.
 */
package com.dravidor.tinker.reporter;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Reports the patch events the crash handler meets.
 */
public class SampleTinkerReport {
    private static final String TAG = "Tinker.SampleTinkerReport";

    public static void onXposedCrash() {
        TinkerLog.e(TAG, "xposed crash: patch cleaned");
    }

    public static void onFastCrashProtect() {
        TinkerLog.e(TAG, "fast crash protect: patch cleaned");
    }
}

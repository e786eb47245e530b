/*
 * Sends Tinker's info and error logs to the Android log under the given tag, formatting the text
 * only when arguments come with it.
 */
package com.dravidor.tinker;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Tinker's log, written to the Android log.
 */
public class MyLogImp implements TinkerLog.TinkerLogImp {

    @Override
    public void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    @Override
    public void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text goes out as it is, so a stray % in it cannot make
        // String.format throw.
        return (args == null || args.length == 0) ? format : String.format(format, args);
    }
}

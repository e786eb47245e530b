// Stand-in for Tinker (the hot-patch library) the app calls: its log, which goes to android.util.Log unless the app sets its own
// TinkerLogImp. Messages are String.format patterns when arguments follow.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public interface TinkerLogImp {

        void i(String tag, String format, Object... args);

        void e(String tag, String format, Object... args);
    }

    private static final TinkerLogImp DEFAULT = new TinkerLogImp() {
        @Override
        public void i(String tag, String format, Object... args) {
            Log.i(tag, format(format, args));
        }

        @Override
        public void e(String tag, String format, Object... args) {
            Log.e(tag, format(format, args));
        }
    };

    private static TinkerLogImp sImp = DEFAULT;

    public static void setTinkerLogImp(TinkerLogImp imp) {
        sImp = imp == null ? DEFAULT : imp;
    }

    public static void i(String tag, String format, Object... args) {
        sImp.i(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        sImp.e(tag, format, args);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}

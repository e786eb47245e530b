// Stand-in for Tinker (the hot-patch library) the app calls: patch state read through the ApplicationLike, usable before Tinker is
// installed. The JVM host loads no patch code into the running VM, so no load has succeeded and no patch version
// is current.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerApplicationHelper {

    public static boolean isTinkerLoadSuccess(ApplicationLike applicationLike) {
        return false;
    }

    public static String getCurrentVersion(ApplicationLike applicationLike) {
        return null;
    }

    public static void cleanPatch(ApplicationLike applicationLike) {
        Tinker.with(applicationLike.getApplication()).cleanPatch();
    }
}

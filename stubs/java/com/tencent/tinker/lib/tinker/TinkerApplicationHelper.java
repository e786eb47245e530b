// Stand-in for Tinker (the hot-patch library) the app calls: patch state read through the ApplicationLike, usable before Tinker is
// installed. A load has succeeded when the loader reported a patch version in the load-result intent at start
// (TinkerApplication.loadResult).
package com.tencent.tinker.lib.tinker;

import android.content.Intent;

import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class TinkerApplicationHelper {

    public static boolean isTinkerLoadSuccess(ApplicationLike applicationLike) {
        return getCurrentVersion(applicationLike) != null;
    }

    public static String getCurrentVersion(ApplicationLike applicationLike) {
        Intent result = applicationLike.getTinkerResultIntent();
        return result == null ? null : result.getStringExtra(ShareConstants.INTENT_PATCH_VERSION);
    }

    public static void cleanPatch(ApplicationLike applicationLike) {
        Tinker.with(applicationLike.getApplication()).cleanPatch();
    }
}

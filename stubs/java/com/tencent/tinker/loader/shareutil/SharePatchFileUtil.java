// Stand-in for Tinker (the hot-patch library) at the 9-argument DefaultApplicationLike the app calls: file helpers.
package com.tencent.tinker.loader.shareutil;

import java.io.File;

public class SharePatchFileUtil {

    /** Deletes the file if it exists; true when it is gone afterwards. */
    public static boolean safeDeleteFile(File file) {
        if (file == null) {
            return true;
        }
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }
}

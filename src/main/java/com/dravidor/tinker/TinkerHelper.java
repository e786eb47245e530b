/*
 * Requests patch info through PatchDownloader, and once a downloaded file passes its MD5 check,
 * passes that file path to TinkerInstaller.onReceiveUpgradePatch to start installing it.
 */
package com.dravidor.tinker;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * Tinker的帮助类，检查并加载补丁
 */
public class TinkerHelper {

    public static void checkAndLoadPatch(final Context context) {
        PatchDownloader.getInstance(context).getPatchInfo("", new PatchDownloader.IPatchLoadListener() {
            @Override
            public void onSuccess(String filePath) {
                if (Tinker.with(context).isTinkerLoaded()) {

                }
                TinkerInstaller.onReceiveUpgradePatch(context, filePath);
            }
        });
    }
}

// Stand-in for Tinker (the hot-patch library) the app calls: installs Tinker with the app's result service and applies received patch
// files. Applying keeps a copy of the patch file in Tinker.getPatchDirectory() as patch-<md5>.apk (patching the
// running VM is a host's work) and reports the outcome to the registered result service.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * In this stub, applying a patch only checks the file, names it by its MD5 and copies it into the
 * patch directory, then calls the result service directly on the calling thread; Tinker itself
 * applies the patch (dex, library and resource changes) in a separate patch-service process and
 * does not return its result synchronously.
 */
public class TinkerInstaller {

    private static final String TAG = "Tinker.TinkerInstaller";

    public static Tinker install(ApplicationLike applicationLike,
            Class<? extends DefaultTinkerResultService> resultServiceClass) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.install(applicationLike.getTinkerFlags(), resultServiceClass);
        return tinker;
    }

    public static void setLogIml(TinkerLog.TinkerLogImp imp) {
        TinkerLog.setTinkerLogImp(imp);
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker tinker = Tinker.with(context);
        Class<? extends DefaultTinkerResultService> serviceClass = tinker.getResultServiceClass();
        if (serviceClass == null) {
            TinkerLog.e(TAG, "tinker is not installed, patch %s ignored", patchLocation);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        PatchResult result = new PatchResult();
        result.rawPatchFilePath = patchLocation;
        try {
            if (!tinker.isTinkerEnabled()) {
                throw new IllegalStateException("tinker is disabled");
            }
            File raw = new File(patchLocation);
            if (!raw.isFile() || raw.length() == 0) {
                throw new IOException("no patch file at " + patchLocation);
            }
            result.patchVersion = md5(raw);
            File dir = tinker.getPatchDirectory();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            copy(raw, new File(dir, "patch-" + result.patchVersion + ".apk"));
            result.isSuccess = true;
        } catch (Exception e) {
            TinkerLog.e(TAG, "patch %s failed: %s", patchLocation, e);
            result.isSuccess = false;
            result.e = e;
        }
        result.costTime = SystemClock.elapsedRealtime() - start;
        DefaultTinkerResultService.runResultService(context, result, serviceClass);
    }

    private static String md5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

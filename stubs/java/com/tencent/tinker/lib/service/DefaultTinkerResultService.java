// Stand-in for Tinker (the hot-patch library) the app calls: the service that receives a PatchResult. TinkerInstaller hands the result
// over through runResultService, which creates the registered subclass on the app's context and calls
// onPatchResult on the calling thread; started as a service, it reads the result from the RESULT_EXTRA extra.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class DefaultTinkerResultService extends IntentService {

    private static final String TAG = "Tinker.DefaultTinkerResultService";

    public static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super("TinkerResultService");
    }

    public static void runResultService(Context context, PatchResult result,
            Class<? extends DefaultTinkerResultService> serviceClass) {
        DefaultTinkerResultService service;
        try {
            service = serviceClass.getConstructor().newInstance();
        } catch (Exception e) {
            TinkerLog.e(TAG, "cannot create result service %s: %s", serviceClass.getName(), e);
            return;
        }
        Context app = context.getApplicationContext();
        service.attachBaseContext(app != null ? app : context);
        service.onPatchResult(result);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onPatchResult(intent == null ? null : (PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    /** The applied patch is kept by Tinker, so the downloaded file is no longer needed. */
    public void onPatchResult(PatchResult result) {
        if (result != null && result.isSuccess && result.rawPatchFilePath != null) {
            SharePatchFileUtil.safeDeleteFile(new File(result.rawPatchFilePath));
        }
    }

    /**
     * The running code never changes in place: a patch applied with success only takes effect after the process
     * restarts, unless that patch is already the loaded one.
     */
    public boolean checkIfNeedKill(PatchResult result) {
        return result != null && result.isSuccess && !Tinker.with(getApplicationContext()).isTinkerLoaded();
    }
}

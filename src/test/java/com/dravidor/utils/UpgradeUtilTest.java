/*
 * Tests UpgradeUtil.upGrade against versions and forced flags that the server offers. The check
 * runs in the background and ends in an AlertDialog, which the tests fetch through
 * ShadowAlertDialog. Confirming starts a DownloadManager request for the apk. The test then plays
 * the system's part by marking the request successful and broadcasting completion, after which the
 * app must start a package-install view of the downloaded file. Other tests check that versions
 * compare by number and that cancelling a forced upgrade on wifi broadcasts APP_CLOSE.
 */
package com.dravidor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dravidor.AppTestBase;
import com.telmetor.baseframework.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class UpgradeUtilTest extends AppTestBase {

    private Activity activity;

    @Before
    public void setUp() {
        // Each test starts with storage write permission granted, external storage mounted and a
        // plain Activity to host the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog upgradeDialog() throws InterruptedException {
        new UpgradeUtil().upGrade(activity, false);
        // The dialog appears only after the server answers, so the helper waits for it and returns
        // the newest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // "N" marks the upgrade as not forced, and the negative button is shown.
        server.setUpgrade("1.0.1", "N");
        AlertDialog dialog = upgradeDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, including queueing the
        // download.
        shadowOf(activity.getMainLooper()).idle();

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        // The request id is not known to the test, so ids are scanned from 0. The count of 1
        // checked above means the loop stops at that single request.
        long id = 0;
        while (shadowDm.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        assertEquals(server.base() + "/files/app.apk", request.getUri().toString());
        // The test acts as the system does when a download ends: it sets the status and broadcasts
        // ACTION_DOWNLOAD_COMPLETE with the same id.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(activity.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must open the file DownloadManager reports for that id, with the apk
        // MIME type.
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
        assertTrue(install.getData() != null);
    }

    @Test
    public void versionsCompareAsNumbers() throws Exception {
        String version = Constant.APP_VERSION;
        // APP_VERSION is a shared static and is restored in finally. 1.10.0 must count as newer
        // than 1.9.0 because 10 > 9 in the middle part. As strings it would sort lower.
        Constant.APP_VERSION = "1.9.0";
        try {
            server.setUpgrade("1.10.0", "N");
            assertTrue(upgradeDialog().isShowing());
        } finally {
            Constant.APP_VERSION = version;
        }
    }

    @Test
    public void forcedUpgradeOnWifiClosesTheAppWhenCancelled() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is reported as connected, and "Y" marks the upgrade as forced.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.setUpgrade("1.0.1", "Y");
        AlertDialog dialog = upgradeDialog();
        // A forced dialog shows no negative button. Cancelling it must lead to an APP_CLOSE
        // broadcast once the looper idles.
        assertTrue(!dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.cancel();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> UpgradeUtil.APP_CLOSE.equals(i.getAction())));
    }
}

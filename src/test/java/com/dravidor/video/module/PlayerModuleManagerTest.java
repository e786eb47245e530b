/*
 * Loads the video controller plug-in for channel "1003" through the PlayerModuleManager singleton,
 * hosted in a plain activity, and waits for onPrepared. It then checks that the apk was saved
 * under the app's files dir in plugin/ and not on external storage.
 */
package com.dravidor.video.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.widget.FrameLayout;

import com.dravidor.AppTestBase;
import com.telmetor.baseframework.dynamicload.video.DLVideoLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** The video controller plug-in the play screen loads for its channel. */
public class PlayerModuleManagerTest extends AppTestBase {

    /** Plug-in code goes to the app's own files, also when the app may write to shared storage. */
    @Test
    public void controllerPlugInStaysInTheAppsOwnFiles() throws Exception {
        // Grants write access and mounts external storage, so external storage is usable here. The
        // assertFalse at the end then shows the files dir is chosen even though shared storage
        // could be written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener store the controller for the test
        // thread.
        DLVideoLayout[] loaded = new DLVideoLayout[1];
        PlayerModuleManager.getInstance(app).load(activity, new FrameLayout(activity), "1003", new OnAubePreparedListener() {
            @Override
            public void onPrepared(DLVideoLayout dlController) {
                loaded[0] = dlController;
            }

            @Override
            public void onError(Exception e) {
                // Any load error becomes an AssertionError instead of passing unnoticed.
                throw new AssertionError(e);
            }
        });
        // Polls until onPrepared has stored a controller.
        waitFor(() -> loaded[0] != null);
        assertTrue(new File(app.getFilesDir(), "plugin/com_dravidor_dream_controller.apk").isFile());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "plugin/com_dravidor_dream_controller.apk").exists());
    }
}

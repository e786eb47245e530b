// Stand-in for dynamic-load-apk (the fork the app calls): the activity that hosts a plug-in activity (a DLPlugin) named by the
// intent DLPluginManager.startPluginActivity sends. getResources() answers with the plug-in's resources,
// getSuperResources() with the host's own.
package com.ryg.dynamicload;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * Hosts a plug-in activity but passes it only onCreate, onResume, onPause and onDestroy, unlike
 * the dynamic-load-apk proxy, which also forwards onStart, onStop, onActivityResult, back and key
 * presses and more, and gives plug-in assets.
 */
public class DLProxyFragmentActivity extends FragmentActivity {

    private static final String TAG = "DLProxyActivity";

    private DLPluginPackage mPluginPackage;
    private DLPlugin mPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra(DLPluginManager.EXTRA_PACKAGE);
        String className = getIntent().getStringExtra(DLPluginManager.EXTRA_CLASS);
        DLPluginPackage pkg = packageName == null ? null : DLPluginManager.getInstance(this).getPackage(packageName);
        if (pkg == null || className == null) {
            Log.w(TAG, "no plug-in to host: " + packageName + "/" + className);
            finish();
            return;
        }
        try {
            mPlugin = (DLPlugin) pkg.classLoader.loadClass(className).getConstructor().newInstance();
        } catch (Exception e) {
            Log.w(TAG, "cannot create plug-in activity " + className, e);
            finish();
            return;
        }
        mPluginPackage = pkg;
        mPlugin.attach(this, pkg);
        mPlugin.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlugin != null) {
            mPlugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mPlugin != null) {
            mPlugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mPlugin != null) {
            mPlugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        return mPluginPackage == null ? super.getResources() : mPluginPackage.resources;
    }

    public Resources getSuperResources() {
        return super.getResources();
    }
}

// Stand-in for dynamic-load-apk (the fork the app calls): loads plug-in files and starts plug-in activities in a proxy activity.
// The JVM host reads no dex, so a plug-in file here is a JAR of JVM classes, loaded by a URLClassLoader over the file
// whose parent is the app's class loader (so plug-in classes share the app's base classes). A JAR carries no
// resources, so a plug-in uses the host's resources and assets.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

public class DLPluginManager {

    private static final String TAG = "DLPluginManager";

    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_CLASS = "extra.class";

    private static DLPluginManager sInstance;

    private final Context mContext;
    private final HashMap<String, DLPluginPackage> mPackages = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /** Loads the file under its own name without the extension. */
    public DLPluginPackage loadApk(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return loadApk(path, dot > 0 ? name.substring(0, dot) : name);
    }

    /**
     * Loads the file as the package named key; a later load under the same key replaces it. Returns null when the
     * file does not exist.
     */
    public synchronized DLPluginPackage loadApk(String path, String key) {
        File file = new File(path);
        if (!file.isFile()) {
            Log.w(TAG, "no plug-in file at " + path);
            return null;
        }
        URL url;
        try {
            url = file.toURI().toURL();
        } catch (MalformedURLException e) {
            Log.w(TAG, "bad plug-in path " + path, e);
            return null;
        }
        ClassLoader loader = new URLClassLoader(new URL[]{url}, DLPluginManager.class.getClassLoader());
        DLPluginPackage pkg = new DLPluginPackage(key, file.getAbsolutePath(), loader, mContext.getAssets(),
                mContext.getResources());
        mPackages.put(key, pkg);
        return pkg;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        return mPackages.get(packageName);
    }

    /**
     * Starts proxyClass, which hosts the plug-in activity the intent names. Nothing starts when that package has not
     * been loaded.
     */
    public void startPluginActivity(Context context, DLIntent dlIntent, Class<? extends Activity> proxyClass) {
        String packageName = dlIntent.getPluginPackage();
        if (getPackage(packageName) == null) {
            Log.w(TAG, "plug-in package not loaded: " + packageName);
            return;
        }
        dlIntent.setClass(context, proxyClass);
        dlIntent.putExtra(EXTRA_PACKAGE, packageName);
        dlIntent.putExtra(EXTRA_CLASS, dlIntent.getPluginClass());
        if (!(context instanceof Activity)) {
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(dlIntent);
    }
}

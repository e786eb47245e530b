// Stand-in for dynamic-load-apk (the fork the app calls): a loaded plug-in: its name, file, class loader and the resources it uses.
package com.ryg.dynamicload.internal;

import android.content.res.AssetManager;
import android.content.res.Resources;

public class DLPluginPackage {

    public String packageName;
    public String path;
    public ClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;

    public DLPluginPackage(String packageName, String path, ClassLoader classLoader, AssetManager assetManager,
            Resources resources) {
        this.packageName = packageName;
        this.path = path;
        this.classLoader = classLoader;
        this.assetManager = assetManager;
        this.resources = resources;
    }
}

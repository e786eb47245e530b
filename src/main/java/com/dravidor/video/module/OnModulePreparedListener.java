/*
 * Reports a loaded plugin package and class to instantiate, or failure.
 */
package com.dravidor.video.module;

import com.ryg.dynamicload.internal.DLPluginPackage;

public interface OnModulePreparedListener {
    public void onReady(DLPluginPackage dlpp, String className);

    public void onFail();
}

/*
 * Reports to callers of PlayerModuleManager.load either the attached plugin layout or the error.
 */
package com.dravidor.video.module;

import com.telmetor.baseframework.dynamicload.video.DLVideoLayout;

public interface OnAubePreparedListener {
    public void onPrepared(DLVideoLayout dlController);

    public void onError(Exception e);
}

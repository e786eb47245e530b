/*
 * Describes one plugin module: its APK name, loadable class, download URL and expected MD5.
 */
package com.dravidor.video.module;

import java.io.Serializable;

public class ModuleItem implements Serializable {
    public String themeCode;
    public String packagename;
    public String download;
    public String md5;

    /**
     * The module's local APK name, e.g. themeCode "x1" gives "x1.apk", used for the asset, cache
     * and download names.
     */
    public String getFileName() {
        return themeCode + ".apk";
    }
}

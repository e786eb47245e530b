/*
 * Server data for one patch; getFileName adds patch_v before the version, so version 1.0 gives
 * patch_v1.0.
 */
package com.dravidor.tinker;

import java.io.Serializable;

/**
 * 此类与服务器返回数据的data域对应
 */
public class Patch implements Serializable {
    //下载地址
    public String download;
    //文件的MD5值
    public String md5;
    //此热更新文件适用于哪个apk版本
    public String version;

    public String getFileName() {
        return "patch_v" + this.version;
    }
}

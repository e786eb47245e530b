/*
 * Patch description parsed from TinkerPatchModel data and checked by TinkerPatchManager before
 * download.
 */
package com.dravidor.tinker;

import java.io.Serializable;

public class TinkerPatch implements Serializable {
	//下载地址
	public String download;
	//文件的MD5值
	public String md5;
	//此热更新文件适用于哪个apk版本
	public String appVersion;
	//此热更新文件在apk的哪个版本中恢复
	public String targetVersion;
}

package com.dravidor.model;

import java.io.Serializable;

/**
 * One plug-in of the module list; modelCode is the key the host looks the plug-in up by.
 */
public class ModuleItem implements Serializable {
	public String modelCode;
	public String packagename;
	public String download;
	public String md5;

	/**
	 * Also the plug-in's file name in the assets.
	 */
	public String getFileName() {
		return modelCode + ".apk";
	}
}

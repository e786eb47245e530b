package com.dravidor.tinker;

import com.telmetor.baseframework.model.BaseModel;

/**
 * 补丁文件与服务器交互的http请求Model
 * {"appVersion":"", "download":"", "md5":"", "targetVersion":""}
 */
public class TinkerPatchModel extends BaseModel {
	public TinkerPatch data;

}

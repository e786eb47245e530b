/*
 * Response model whose data field carries the Patch for PatchDownloader.
 */
package com.dravidor.tinker;

import com.telmetor.baseframework.model.BaseModel;

/**
 * 补丁文件与服务器交互的http请求Model
 * {"version":"", "download":"", "md5":""}
 */
public class PatchModel extends BaseModel {
    public Patch data;

}

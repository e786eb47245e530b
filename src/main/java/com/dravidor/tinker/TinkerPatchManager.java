/*
 * Runs the patch flow: getPatch asks the server for patch info, then downloadPatch validates it
 * with isValidPatch, downloads the file, verifies its MD5 and passes the path to Tinker for
 * installation. The patch's targetVersion waits in the static targetVersion field between that
 * hand-off and SampleResultService's success callback, which calls saveTinkerVersion to store it
 * under TRUE_VERSION and clear it. Errors, non-success responses and invalid patches stop the flow
 * without notice.
 */
package com.dravidor.tinker;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FileRequest;
import com.dravidor.utils.UpgradeUtil;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TinkerPatchManager {
	private static TinkerPatchManager mInstance;
	private Context mContext;
	public final static String TRUE_VERSION = "TRUE_VERSION";//对用app的版本
	/**
	 * Empty means no patch is pending; it is set only after a verified download.
	 */
	public static String targetVersion = ""; //对应修复的版本

	private TinkerPatchManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Synchronized lazy singleton; the first context passed is stored as given and kept for the
	 * life of the instance.
	 */
	public static synchronized TinkerPatchManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TinkerPatchManager(context);
		}
		return mInstance;
	}

	/**
	 * 获取服务器的Patch信息
	 */
	public void getPatch() {
		Utils.Log("TINKERPATCH", "start get patch");
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "com.dravidor.app.pacth");
		BFJSONRequest<TinkerPatchModel> request = new BFJSONRequest<TinkerPatchModel>(
				TinkerPatchModel.class, params,
				new Response.Listener<TinkerPatchModel>() {
					@Override
					public void onResponse(TinkerPatchModel response) {
						if (response != null && response.success()) {
							downloadPatch(response.data);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onStart() {

					}
				});
		HttpRequestLoader.getInstance(mContext).startCacheLoader("", request, true);
	}

	/**
	 * 下载补丁文件
	 *
	 * @param patch 补丁文件信息
	 */
	private void downloadPatch(final TinkerPatch patch) {
		Utils.Log("TINKERPATCH", "start download patch");
		if (patch != null && isValidPatch(patch)) {
			FileRequest fileRequest = new FileRequest(patch.download, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (StringUtils.isNotBlank(response)) {
						try {
							// The response is used as the downloaded file path; on a mismatch the
							// file is deleted instead of installed.
							boolean isValid = FileMD5Verify.md5sum(new File(response), patch.md5);
							Utils.Log("TINKERPATCH", "download patch over");
							if (isValid) {
								Utils.Log("TINKERPATCH", "verify success");
								// Stored before installation so SampleResultService can persist it
								// once the patch result reports success.
								TinkerPatchManager.targetVersion = patch.targetVersion;
								//startPatch patch
								TinkerInstaller.onReceiveUpgradePatch(mContext.getApplicationContext(), response);
							} else {
								new File(response).delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onStart() {

				}
			}, null);
			// The dot replacement covers the whole title, so package a.b and appVersion 1.2 give
			// a_b_1_2.
			fileRequest.setFileTitle((mContext.getPackageName() + "_" + patch.appVersion).replace(".", "_"));
			// SD card storage is allowed only when StorageUtil reports write permission.
			fileRequest.setCanUseSDCard(StorageUtil.checkSDWritePermission(mContext));
			HttpRequestLoader.getInstance(mContext).startHttpLoader(fileRequest);
		}
	}

	/**
	 * 判断Patch文件是否是有效的
	 *
	 * @param patch
	 * @return true/false
	 */
	private boolean isValidPatch(TinkerPatch patch) {
		// All four fields must be non-blank before any version comparison runs.
		Utils.Log("TINKERPATCH", "start verify patch");
		// 下载地址、app版本、MD5值、修复版本不能为空
		if (StringUtils.isBlank(patch.download)
				|| StringUtils.isBlank(patch.appVersion)
				|| StringUtils.isBlank(patch.md5)
				|| StringUtils.isBlank(patch.targetVersion))
			return false;

		// 文件对应的app版本与当前apk版本不一致
		String trueVersion = Constant.APP_VERSION;
		// This is an exact string match, so appVersion 1.2 against APP_VERSION 1.2.0 gives
		// non-zero and rejects the patch.
		int result = trueVersion.compareTo(patch.appVersion);
		Utils.Log("TINKERPATCH", "trueVersion:" + trueVersion + "/" + result);
		if (result != 0)
			return false;

		//补丁需要升高版本才执行
		if (UpgradeUtil.compareVersion(Constant.APP_TRUE_VERSION, patch.targetVersion) >= 0)
			return false;

		Utils.Log("TINKERPATCH", "start to fetch patch");
		return true;
	}

	/**
	 * 完成一次补丁后保存版本信息
	 */
	public void saveTinkerVersion() {
		// Does nothing while targetVersion is blank, as it is after a process restart, so the
		// stored TRUE_VERSION stays as it was.
		if (StringUtils.isNotBlank(TinkerPatchManager.targetVersion)) {
			SharedPrefUtil.getInstance(mContext).putString(TRUE_VERSION, TinkerPatchManager.targetVersion);
			// Cleared so a later success without a new download does not store the same version
			// again.
			TinkerPatchManager.targetVersion = "";
		}
	}
}

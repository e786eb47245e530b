/*
 * Fetches patch metadata and downloads the patch file through the shared HTTP loader, using one
 * lazily created instance bound to the application context. getPatchInfo posts a request and, on a
 * successful PatchModel, passes its data to downloadPatch, which downloads via startPluginLoader
 * and calls the listener only when the file's MD5 matches. Errors and non-success responses end
 * quietly, since the error and start callbacks are empty.
 */
package com.dravidor.tinker;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FileRequest;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.FileMD5Verify;

import java.util.HashMap;
import java.util.Map;

public class PatchDownloader {
    private static final String TAG = "PatchDownloader";
    private static PatchDownloader mInstance = null;
    private Context mContext;

    private PatchDownloader(Context context) {
        mContext = context;
    }

    /**
     * Not synchronized; the first caller's context sets the stored application context, and later
     * contexts are ignored until release clears the instance.
     */
    public static PatchDownloader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PatchDownloader(context.getApplicationContext());
        }
        return mInstance;
    }

    public void startPluginLoader(String downloadUrl, String fileName, Response.Listener<String> listener) {
        FileRequest fileRequest = new FileRequest(downloadUrl, listener, null);
        // The title is the package name with dots turned to underscores, an underscore, then the
        // .apk name, so package a.b and file patch_v1.0 give a_b_patch_v1.apk.
        fileRequest.setFileTitle(mContext.getPackageName().replace(".", "_")
                + "_" + toApk(fileName));
        HttpRequestLoader.getInstance(mContext).startHttpLoader(fileRequest);
    }


    /**
     * Names already containing .apk are kept; otherwise the text after the last dot is replaced,
     * so patch_v1.0 becomes patch_v1.apk, and a name without a dot just gets .apk appended.
     */
    private String toApk(String fName) {
        if (!fName.contains(".apk")) {
            //fName = xxx.apk
            if (fName.contains(".")) {
                fName = fName.substring(0, fName.lastIndexOf(".")) + ".apk";
            } else {
                fName += ".apk";
            }
        }
        return fName;
    }

    /**
     * Only drops the static reference; the next getInstance builds a new downloader.
     */
    public void release() {
        mInstance = null;
    }

    /**
     * 获取补丁文件的信息
     * @param version apk的版本号
     * @param listener 获取补丁文件信息的回调接口
     */
    public void getPatchInfo(String version, final IPatchLoadListener listener){
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "com.dravidor.video.theme");
        params.put("version", version);
        BFJSONRequest<PatchModel> request = new BFJSONRequest<>(PatchModel.class,params,new Response.Listener<PatchModel>() {
            @Override
            public void onResponse(PatchModel response) {
                // Null or non-success responses stop here without calling the listener.
                if (response != null && response.success()) {
                    downloadPatch(response.data, listener);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onStart() {

            }
        });

        HttpRequestLoader.getInstance(mContext).startHttpLoader(request);
    }

    /**
     * 下载补丁文件
     * @param item 补丁文件信息
     * @param listener 补丁文件下载完成的回调接口
     */
    private void downloadPatch(final Patch item, final IPatchLoadListener listener) {
        startPluginLoader(item.download, item.getFileName(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response string is used as the downloaded file's path; a mismatch with the
                // server MD5 means the listener never hears about the file.
                boolean isValid = FileMD5Verify.md5sum(response, item.md5);
                if (isValid && listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    public interface IPatchLoadListener {
        void onSuccess(String filePath);
    }

}

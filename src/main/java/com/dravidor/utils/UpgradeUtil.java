/*
 * Checks the server for a newer app build and, when one exists, prompts the user and downloads the
 * APK through DownloadManager. upGrade sends the request, and a successful response reaches
 * dealUpGrade, which compares versions and shows a forced or a recommended dialog. Accepting calls
 * downFile, which enqueues the download and, in the recommended case only, registers
 * CompleteReceiver. The receiver matches the stored downloadId and calls install on success.
 * downloadId, downloadManager and completeReceiver are set in downFile and read later by the
 * receiver and install, so one instance must carry the whole flow.
 */
package com.dravidor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.R;
import com.dravidor.model.Upgrade;
import com.dravidor.model.UpgradeModel;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.net.NetStateHelper;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpgradeUtil {

    private DownloadUtil downloadUtil;

    private long downloadId;

    private DownloadManager downloadManager;

    private CompleteReceiver completeReceiver;

    private File downloadFile;

    /**
     * Broadcast action sent when a forced-update dialog is cancelled instead of accepted.
     */
    public static final String APP_CLOSE = "APP_CLOSE";

    public void upGrade(final Activity context, final boolean showToast) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "android");
        map.put("method", "com.dravidor.app.upgrade");
        // Errors and the start hook are ignored; only a non-null response that reports success
        // goes on to dealUpGrade.
        final BFJSONRequest<UpgradeModel> upgradeRequest = new BFJSONRequest<UpgradeModel>(UpgradeModel.class, map, new Response.Listener<UpgradeModel>() {
            @Override
            public void onResponse(UpgradeModel response) {
                if (null != response && response.success()) {
                    dealUpGrade(context, response.data, showToast);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onStart() {
            }
        });
        // Timeout of 1000 * 5 = 5000 ms for the version check.
        upgradeRequest.setTimeOut(1000 * 5);
        HttpRequestLoader.getInstance(context).startCacheLoader("", upgradeRequest, true);
    }

    private void dealUpGrade(final Activity activity, final Upgrade upGrade, boolean showToast) {
        int updateType;
        // A forceUpd of "Y" in any letter case means forced (2); anything else, including null,
        // means recommended (1).
        if ("Y".equalsIgnoreCase(upGrade.forceUpd)) {
            updateType = 2;
        } else {
            updateType = 1;
        }
        // A dialog appears only when the local version is lower. For example, local 2.9 against
        // server 2.10 gives a negative result; equal or higher versions only show a toast when
        // showToast is set.
        if (compareVersion(Constant.APP_VERSION, upGrade.curAppVersion) < 0) {
            // Without Wi-Fi, a forced update falls back to the recommended dialog, which the user
            // can dismiss.
            if (updateType == 2 && !NetStateHelper.isWifiConnected(activity)) {
                 updateType = 1;//wifi环境检测 不触发强制更新
            }
            if (updateType == 0) {//非弹框更新
                if (showToast) {//用户点击检查更新 显示已经是最新版本
                    Utils.showToast(activity, "已经是最新版");
                }
            } else if (updateType == 2) {//强制更新
                new AlertDialog.Builder(activity, R.style.AlertDialog)
                        .setMessage(upGrade.updDesc)
                        .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes false, so no completion receiver is registered and no
                                // automatic install follows; the activity finishes right after
                                // enqueueing.
                                downFile(upGrade, activity, false);
                                //如果为强制升级提示下载并退出
                                activity.finish();
                            }
                        })
                        .show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the forced dialog, for example with the back key, broadcasts
                        // APP_CLOSE instead of downloading.
                        activity.sendBroadcast(new Intent(APP_CLOSE));
                    }
                });
            } else if (updateType == 1) { // 推荐更新
                new AlertDialog.Builder(activity, R.style.AlertDialog)
                        .setMessage(upGrade.updDesc)

                        .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes true, so CompleteReceiver installs the APK once this
                                // download completes.
                                downFile(upGrade, activity, true);
                            }
                        })
                        .show();
            }
        } else if (showToast) {//用户点击检查更新 显示已经是最新版本
            Utils.showToast(activity, "已经是最新版");
        }

    }

    /**
     * Compares dotted versions part by part, numeric parts as numbers and a missing part as 0:
     * 2.9 is lower than 2.10.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            // Pairs that are both numeric compare as numbers, otherwise as strings. For example,
            // "2a" against "10" is not numeric, so the string comparison puts "2a" after "10" and
            // returns a positive result.
            int result = part1.matches("\\d+") && part2.matches("\\d+")
                    ? Long.compare(Long.parseLong(part1), Long.parseLong(part2)) : part1.compareTo(part2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public void install(Context context) {
        try {
            if (completeReceiver != null) {
                // The receiver is unregistered before installing, so a later completion broadcast
                // is not handled again.
                context.unregisterReceiver(completeReceiver);//广播注销
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URI comes from the download recorded by downFile. If downFile never ran, the
            // resulting exception is caught and the user is told to install from the notification.
            intent.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//直接安装
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "自动安装失败, 请点击<通知栏>项目进行安装");
        }
    }

    void downFile(Upgrade upgrade, Context context, boolean receiver) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadUtil = new DownloadUtil(downloadManager);
        completeReceiver = new CompleteReceiver();
        boolean sdcardWritable = StorageUtil.checkSDWritePermission(context);
        File sdcard_dir = Environment.getExternalStorageDirectory();
        if (sdcard_dir.exists() && sdcardWritable) {
            // The request below uses only this file's name; the download itself goes to the public
            // Downloads directory.
            downloadFile = new File(sdcard_dir + "/qianzu/download", "AubeV" + upgrade.curAppVersion + ".apk");
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upgrade.url));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFile.getName());
                request.setTitle(context.getString(R.string.app_name));
                request.setDescription(context.getString(R.string.downloading));
                // The notification stays after completion, so the user can still install from it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);// 系统下载管理不显示状态
                downloadId = downloadManager.enqueue(request);
                if (receiver) {
                    // Registered on the application context; it hears completion broadcasts for
                    // all downloads and filters them by id.
                    context.getApplicationContext().registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showToast(context, "自动更新失败, 请从应用商店下载更新");
            }
        } else {
            // Without writable external storage nothing is enqueued; the path is only recorded and
            // the user is told to update from the app store.
            downloadFile = new File(context.getFilesDir(), "AubeV" + upgrade.curAppVersion + ".apk");
            Utils.showToast(context, "自动更新失败, 请从应用商店下载更新");
        }
    }

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The completion broadcast covers every download, and -1 is used when the id extra is
            // missing, so only the stored downloadId is handled.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (reference == downloadId) {
                // A successful download is installed, and install unregisters the receiver; any
                // other status only unregisters it.
                if (downloadUtil.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    install(context);
                } else {
                    context.unregisterReceiver(this);
                }
            }
        }
    }

}

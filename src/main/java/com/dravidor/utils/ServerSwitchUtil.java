/*
 * Offers two dialogs: one picks which API router the app talks to, the other toggles the socket
 * proxy flag on AbstractVideoHelper. Both follow the same path: a single-choice list preselected
 * from current state, then a confirmation built by showDialog. Only the confirm button runs the
 * DialogCallBack's reDo, which applies the change. Switching servers also wipes plugin files and
 * caches, clears ACache and logs the user out. One shared instance is kept, and its context is
 * swapped on every lookup.
 */
package com.dravidor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;

import com.android.volley.cache.ACache;
import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UserUtil;

import java.io.File;

public class ServerSwitchUtil {

    private static ServerSwitchUtil mInstance;

    private Context mContext;

    private ServerSwitchUtil(Context context) {
        mContext = context;
    }

    public static synchronized ServerSwitchUtil getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ServerSwitchUtil(context);
        }
        // The context is replaced on each call, even for an existing instance, so dialogs are
        // built on the most recently passed context.
        mInstance.mContext = context;
        return mInstance;
    }

    public void showSingleBtnDialog() {
        String API_PATH = SharedPrefUtil.getInstance(mContext).getString("API_PATH");
        final String[] items = {"线上正式版", "测试服"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setTitle("选择服务器");
        // The stored API path picks the preselected item. Choosing any item closes the list and
        // opens a confirmation dialog, so nothing changes yet.
        builder.setSingleChoiceItems(items, whichServer(API_PATH), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeServer(which);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private int whichServer(String API) {
        // Maps the stored path to a list index: only the test router gives 1. A blank, production
        // or unrecognised path gives 0, so the first item is shown as checked by default.
        if (StringUtils.isBlank(API)) {
            return 0;
        } else if ("https://openapi.video-service.example/router/rest2".equalsIgnoreCase(API)) {
            return 0;
        } else if ("http://192.168.1.254/openapi2/router/rest2".equalsIgnoreCase(API)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Each index pairs a confirmation message with the router to store; indexes other than 0 and 1
     * do nothing.
     */
    private void changeServer(int index) {
        switch (index) {
            case 0:
                showSelector("您选择切换到《线上正式版》", "https://openapi.video-service.example/router/rest2", 0);
                break;
            case 1:
                showSelector("您选择切换到《测试服》", "http://192.168.1.254/openapi2/router/rest2", 1);
                break;
            default:
                break;
        }
    }

    private void showSelector(String message, final String content, final int index) {
        showDialog(mContext, "提示", message, new DialogCallBack() {
            @Override
            public void reDo() {
                // Runs only on confirm. Plugin files and caches are wiped first, then the new path
                // is saved so whichServer preselects it next time. Then the live router is
                // switched, the cache cleared and the user logged out.
                clearPluginFiles(mContext);
                SharedPrefUtil.getInstance(mContext).putString("API_PATH", content);
                OpenApi.setRouter(content);
                ACache.get(mContext).clear();
                UserUtil.logout(mContext);
            }

            @Override
            public void cancelDo() {
            }
        });
    }

    public void showProxyToggle() {
        // Reads the static flag directly; item 0 means on and item 1 off, matching whichState.
        boolean CURRENT_STATE = AbstractVideoHelper.ENABLE_SOCKET_PROXY;
        final String[] items = {"开", "关"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setTitle("负载均衡");
        builder.setSingleChoiceItems(items, whichState(CURRENT_STATE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeState(which);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private int whichState(boolean isOn) {
        if (isOn) {
            return 0;
        } else {
            return 1;
        }
    }

    private void changeState(int index) {
        switch (index) {
            case 0:
                showSelector("负载均衡:开", 0);
                break;
            case 1:
                showSelector("负载均衡:关", 1);
                break;
            default:
                break;
        }
    }

    private void showSelector(String message, final int index) {
        showDialog(mContext, "提示", message, new DialogCallBack() {
            @Override
            public void reDo() {
                // Index 0 sets the flag true and any other index sets it false; the value lives
                // only in the static field and is not saved.
                AbstractVideoHelper.ENABLE_SOCKET_PROXY = index == 0;
            }

            @Override
            public void cancelDo() {
            }
        });
    }

    /**
     * Deletes only the direct children of the plugin and cache directories, not their contents
     * recursively, plus one patch file on external storage. Any exception is printed and
     * swallowed, so callers continue.
     */
    public static void clearPluginFiles(Context context) {
        try {
            File pluginDir = new File(context.getFilesDir(), Constant.getPluginDir());
            if (pluginDir.exists()) {
                File[] listFiles = pluginDir.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        listFiles[i].delete();
                    }
                }
            }
            File patchFile = new File(Environment.getExternalStorageDirectory(), "/qianzu/fix.apatch");
            if (patchFile.exists()) {
                patchFile.delete();
            }
            File cacheDir = context.getCacheDir();
            if (cacheDir.exists()) {
                File[] listFiles = cacheDir.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        listFiles[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from showDialog: reDo for the confirm button, cancelDo for the cancel button or
     * the back key.
     */
    public interface DialogCallBack {
        void reDo();

        void cancelDo();
    }

    public void showDialog(Context context, String title, String message, final DialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the callback runs; with a null callback the
                // buttons only close it.
                dialog.dismiss();
                if (callBack != null) {
                    callBack.reDo();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.cancelDo();
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key closes the dialog and reports a cancel; returning false leaves the
                // key event to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.cancelDo();
                    }
                }
                return false;
            }
        });
        builder.create().show();
    }
}

/*
 * Turns a type id into a running plugin video view. It asks the server for a module description,
 * finds the plugin APK as an MD5-checked cached file, a bundled asset or a download, and loads it
 * through DLPluginManager. It then builds a DLVideoLayout subclass from the plugin's class loader
 * and adds it to the caller's ViewGroup. Control runs load, getModules, loadPluginFile, then
 * installPlugins either directly or after copyPluginFromAssets or downloadPlugin, and back through
 * OnModulePreparedListener.onReady into the private load and inflatePluginLayout. Network steps
 * finish in HttpRequestLoader callbacks, so results reach the caller only through
 * OnAubePreparedListener; one shared instance holds the application context and a map of loaded
 * packages.
 */
package com.dravidor.video.module;

import android.content.Context;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.FileRequest;
import com.telmetor.baseframework.dynamicload.DLProxyContext;
import com.telmetor.baseframework.dynamicload.video.DLVideoLayout;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;

public class PlayerModuleManager {
    private static final String TAG = "ModuleManager";

    /**
     * Created lazily by getInstance; release clears it so the next getInstance builds a fresh
     * manager.
     */
    private static PlayerModuleManager mInstance = null;
    /**
     * Only the application context is stored, so the long-lived singleton does not keep an
     * activity alive.
     */
    private Context mContext;

    /**
     * Loaded packages keyed by themeCode, or by the packagename argument of the two-argument
     * installPlugins; installing the same key again replaces the entry.
     */
    private HashMap<String, DLPluginPackage> mPluginMaps = new HashMap<String, DLPluginPackage>();

    private PlayerModuleManager(Context context) {
        mContext = context;
    }

    /**
     * Once an instance exists, the context passed on later calls is ignored.
     */
    public static PlayerModuleManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PlayerModuleManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Every failure before the view exists (server error, unsuccessful response, download error,
     * checksum mismatch, exception while locating the file) reaches onError as a generic "module
     * download fail" exception; listener may be null, in which case the work still runs silently.
     */
    public void load(final Context context, final ViewGroup viewGroup, String typeid, final OnAubePreparedListener listener) {
        getModules(typeid, new OnModulePreparedListener() {
            @Override
            public void onReady(DLPluginPackage dlpp, String className) {
                try {
                    if (listener != null) {
                        // onPrepared can receive null when the package is null or the class name
                        // is blank, because the private load then adds nothing and returns null.
                        listener.onPrepared(load(context, viewGroup, dlpp, className));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }

            @Override
            public void onFail() {
                if (listener != null) {
                    listener.onError(new Exception("module download fail"));
                }
            }
        });
    }

    /**
     * Synchronous path with no server call or checksum: installs the APK at a fixed path under the
     * key "AndDefault" and inflates a fixed class name from it.
     */
    public DLVideoLayout test(Context context, ViewGroup viewGroup) {
        DLPluginPackage dlPluginPackage = installPlugins("AndDefault", "/storage/emulated/legacy/intera-base-release-unsigned.apk");
        return load(context, viewGroup, dlPluginPackage, "com.dravidor.base.AubePlayController");
    }

    /**
     * Synchronized on the manager, like the other installPlugins overload, so map updates and
     * package loading do not interleave.
     */
    private synchronized DLPluginPackage installPlugins(String packagename, String filePath) {
        Utils.sysout("install......." + packagename + " at: " + filePath);
        DLPluginPackage dlpp = DLPluginManager.getInstance(mContext).loadApk(filePath, packagename);
        mPluginMaps.put(packagename, dlpp);
        return dlpp;
    }

    /**
     * Returns null without touching viewGroup when dlpp is null or className blank; otherwise the
     * new layout is added filling the group in both directions.
     */
    private DLVideoLayout load(Context context, ViewGroup viewGroup, DLPluginPackage dlpp, String className) {
        DLVideoLayout dlController = null;
        if (dlpp != null && !StringUtils.isBlank(className)) {
            Utils.sysout("----------plugin is not null");
            // The layout is built with a DLProxyContext wrapping the caller's context and the
            // plugin package, not with the caller's context directly.
            DLVideoLayout pluginLayout = inflatePluginLayout(new DLProxyContext(context, dlpp), dlpp, className);
            if (pluginLayout != null) {
                viewGroup.addView(pluginLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dlController = pluginLayout;
            }
        } else {
            Utils.sysout("----------plugin is null");
        }
        return dlController;
    }

    /**
     * Saved name is the host package name with dots turned into underscores, an underscore, then
     * toApk(title): package "a.b" with title "x.zip" gives "a_b_x.apk", the same format
     * loadPluginFile checks for.
     */
    private void startPluginLoader(String url, String title, boolean canUseSdCard, Response.Listener<String> listener) {
        FileRequest request = new FileRequest(url, listener, null);
        request.setFileTitle(mContext.getPackageName().replace(".", "_") + "_" + toApk(title));
        request.setCanUseSDCard(canUseSdCard);
        HttpRequestLoader.getInstance(mContext).startHttpLoader(request);
    }

    /**
     * Only drops the static reference; packages already loaded are not unloaded here and stay in
     * the old instance's map.
     */
    public void release() {
        mInstance = null;
    }

    /**
     * A null model, success() returning false or a network error all end in onFail; a successful
     * response with a null data field also ends there, through the exception caught in
     * loadPluginFile.
     */
    private void getModules(String typeid, final OnModulePreparedListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("method", "com.dravidor.video.theme");
        parameters.put("videoid", typeid);

        BFJSONRequest request = new BFJSONRequest<ModuleData>(ModuleData.class, parameters, new Response.Listener<ModuleData>() {
            @Override
            public void onResponse(ModuleData model) {
                if (model != null && model.success()) {
                    loadPluginFile(model.data, listener);
                } else {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onStart() {
            }
        });

        HttpRequestLoader.getInstance(mContext).startHttpLoader(request);
    }

    /**
     * Leaves any title containing ".apk" anywhere unchanged, replaces the last extension otherwise
     * ("clip.zip" becomes "clip.apk") and appends one when there is no dot ("clip" becomes
     * "clip.apk"); a null title throws.
     */
    private String toApk(String title) {
        if (!title.contains(".apk")) {
            if (title.contains(".")) {
                title = title.substring(0, title.lastIndexOf(".")) + ".apk";
            } else {
                title = title + ".apk";
            }
        }
        return title;
    }

    /**
     * Order of sources: an existing file whose MD5 matches is installed directly; a mismatching
     * file is deleted and downloaded again; a missing file is copied from assets, falling back to
     * download only if the copy fails. Any exception thrown here ends in onFail.
     */
    private void loadPluginFile(ModuleItem data, OnModulePreparedListener listener) {
        try {
            // getFileName already ends in ".apk", so toApk leaves it as is and this title matches
            // the one copyPluginFromAssets writes.
            String title = mContext.getPackageName().replace(".", "_") + "_" + toApk(data.getFileName());
            Utils.Log(TAG, "                                                        ..." + title);
            // app data only: shared storage could be rewritten by other apps
            boolean canUseSDCard = false;
            Utils.Log(TAG, "-----sd permission ..." + canUseSDCard);
            File targetFile = BasicNetwork.newPluginFile(title, canUseSDCard);
            Utils.Log(TAG, "-----target file..." + targetFile.getPath());
            if (targetFile.exists()) {
                Utils.sysout("-----check file..." + data.getFileName());
                if (FileMD5Verify.md5sum(targetFile, data.md5)) {
                    Utils.Log(TAG, "-----verify..." + title);
                    installPlugins(data, targetFile.getPath(), listener);
                } else {
                    // The stale file is removed first so the download does not start with a
                    // mismatching copy still in place.
                    targetFile.delete();
                    Utils.Log(TAG, "-----delete and start to download..." + title);
                    downloadPlugin(data, canUseSDCard, listener);
                }
            } else {
                // A successful copy has already installed the plugin and called onReady, so
                // nothing more is done on that branch.
                if (!copyPluginFromAssets(data, listener)) {
                    Utils.Log(TAG, "load plugin..." + title + "___from network");
                    downloadPlugin(data, canUseSDCard, listener);
                } else {
                    Utils.Log(TAG, "-----copy from assets success..." + title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * Returns true only after copying the asset named by getFileName into the plugin file and
     * installing it; a missing asset, an I/O error or an exception during install returns false,
     * which makes the caller download instead.
     */
    private boolean copyPluginFromAssets(ModuleItem data, OnModulePreparedListener listener) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            String title = mContext.getPackageName().replace(".", "_") + "_" + data.getFileName();
            in = mContext.getAssets().open(data.getFileName());
            if (in == null) {
                return false;
            }
            File targetFile = BasicNetwork.newPluginFile(title);
            out = new FileOutputStream(targetFile);
            // Copies in 1024-byte chunks until read signals end of stream with -1.
            byte[] buffer = new byte[1024];
            int l = -1;
            while ((l = in.read(buffer)) != -1) {
                out.write(buffer, 0, l);
            }
            // Both streams are closed before installPlugins so the file is complete on disk when
            // it is loaded; the finally block repeats the close for the paths that threw.
            in.close();
            out.close();
            installPlugins(data, targetFile.getPath(), listener);
            Utils.Log(TAG, "load plugin..." + title + "_from assets success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Downloads from data.download and checks the saved file's MD5 against data.md5; only a match
     * is installed, while a mismatch or a network error ends in onFail.
     */
    private void downloadPlugin(final ModuleItem data, boolean canUseSdCard, final OnModulePreparedListener listener) {
        startPluginLoader(data.download, data.getFileName(), canUseSdCard, new Response.Listener<String>() {
            @Override
            public void onResponse(String filePath) {
                boolean success = FileMD5Verify.md5sum(filePath, data.md5);
                Utils.Log(TAG, "plugin.." + data.packagename + " download success at:" + filePath + ", verify " + (success ? "success" : "fail"));
                if (success) {
                    installPlugins(data, filePath, listener);
                } else {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Installs under themeCode and hands data.packagename to onReady as the class to instantiate,
     * so that field must hold a fully qualified DLVideoLayout subclass name. listener is called
     * without a null check; the one built in load is never null. onReady runs while the manager
     * lock is held, so the view inflation in load happens inside it.
     */
    private synchronized void installPlugins(ModuleItem data, String filePath, OnModulePreparedListener listener) {
        Utils.sysout("install......." + data.themeCode + " at: " + filePath);
        DLPluginPackage dlpp = DLPluginManager.getInstance(mContext).loadApk(filePath, data.themeCode);
        mPluginMaps.put(data.themeCode, dlpp);
        listener.onReady(dlpp, data.packagename);
    }

    /**
     * Loads className through the plugin's own class loader and calls its public one-argument
     * Context constructor; a missing class or constructor, a failed cast to DLVideoLayout or a
     * constructor exception is rethrown wrapped in a RuntimeException, so on return the result is
     * never null.
     */
    private DLVideoLayout inflatePluginLayout(Context context, DLPluginPackage dlpp, String className) {
        DLVideoLayout dlController = null;
        try {
            Utils.sysout("---------------------classloader:" + dlpp.classLoader);
            Class<?> clazz = dlpp.classLoader.loadClass(className);
            Constructor<?> con = clazz.getConstructor(Context.class);
            dlController = (DLVideoLayout) con.newInstance(context);// 这里必须是插件的context
            // Gives the new layout its plugin package before it is returned and added to the view
            // tree.
            dlController.injectPluginPackage(dlpp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return dlController;
    }
}

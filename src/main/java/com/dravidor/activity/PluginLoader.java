/*
 * Fetches a module list from the server and, for each listed plugin, takes its file from app
 * storage, from the bundled assets or from a download, then loads it into the shared
 * PluginPackageManager under its model code. A PluginPkgCount observable starts at the module
 * count and is counted down as each module finishes or fails. When it reaches zero, the observer
 * built in getHomeModules calls the listener with null. The class also requests template data and
 * a splash theme, and inflates views from loaded plugin packages. It is a singleton whose Context
 * comes from the first getmInstance call.
 */
package com.dravidor.activity;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.dravidor.model.HomeCategoryModel;
import com.dravidor.model.ModuleData;
import com.dravidor.model.ModuleItem;
import com.telmetor.baseframework.dynamicload.DLClassInflate;
import com.telmetor.baseframework.dynamicload.DLContentView;
import com.telmetor.baseframework.dynamicload.DLLayout;
import com.telmetor.baseframework.dynamicload.DynamicLoaderHelper;
import com.telmetor.baseframework.dynamicload.PluginPackageManager;
import com.telmetor.baseframework.model.ThemeModel;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.net.PluginPkgLoader;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class PluginLoader {
	
	private static final String TAG = PluginLoader.class.getSimpleName();
	
	/**
	 * Public and replaced on every getHomeModules call; only the PluginPkgCount made in the latest
	 * successful list response is observed by it.
	 */
	public Observer mPkgCountObserver;
	
	private PluginPackageManager mPluginPkgManager;
	
	private static PluginLoader mInstance;
	
	private Context mContext;
	
	private PluginPkgCount mPluginPkgCount;
	
	/**
	 * Set by downloadPlugin; if true when all modules are counted down, the completion observer
	 * reports a PLUGIN_UPDATE analytics event.
	 */
	private boolean mPluginNeedUpdate = false;
	
	private PluginLoader(Context context){
		mContext = context;
		mPluginPkgManager = PluginPackageManager.getInstance();
	}
	
    
    /**
     * Lazily creates the single instance; the Context given on later calls is ignored because the
     * first one is kept.
     */
    public static synchronized PluginLoader getmInstance(Context context) {
        if (mInstance == null)
            mInstance = new PluginLoader(context);
        
        return mInstance;
    }
	
	public void getHomeModules(final IModuleStateListener listener){
		// Fires when the counter reaches zero; the listener gets null, so it signals completion
		// rather than carrying data.
		mPkgCountObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				
				if(mPluginNeedUpdate){
					UmengUtils.reportUmengEvent(mContext, "PLUGIN_UPDATE");
				}
				
				if(listener != null){
					listener.deliverResponse(null);
				}
				
			}
		};
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "com.dravidor.app.module.android.list");
		BFJSONRequest<ModuleData> request = new BFJSONRequest<ModuleData>(
				ModuleData.class, map,
				new Response.Listener<ModuleData>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(ModuleData response) {
						// A failed or empty list skips plugin loading, and the listener is told at
						// once with null.
						if (response != null && response.success() && response.size() > 0) {
							
							// The counter is made and observed before any loadPluginFile call,
							// because some paths count down synchronously; with 3 modules it goes
							// 3, 2, 1, 0 and notifies at 0.
							mPluginPkgCount = new PluginPkgCount(response.size());
							mPluginPkgCount.addObserver(mPkgCountObserver);
							
							for(ModuleItem item : response.data){
								loadPluginFile(item);
							}
						}else if(listener != null){
							listener.deliverResponse(null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if(listener != null){
							listener.deliverResponse(null);
						}
					}
				});
		HttpRequestLoader.getInstance(mContext).startHttpLoader(request);

	}
	
	/**
	 * load plugin file
	 * @param item
	 */
	private void loadPluginFile(ModuleItem item){
		// Sources are tried in order: existing app-data file, then assets, then network. The
		// target name joins the package name with dots turned to underscores to the item file
		// name, so "com.a.b" and "x.apk" give "com_a_b_x.apk".
		try {
			// 1.local file
			// 2.assets
			// 3.network
			
			String fileName = mContext.getPackageName().replace(".", "_") + "_" + item.getFileName();
			Utils.Log(TAG, "load plugin..." + fileName);
			//file in app data: shared storage could be rewritten by other apps
			boolean needSDCard = false;
			Utils.sysout("-----sd permission ..." + needSDCard);
			File file = BasicNetwork.newPluginFile(fileName, needSDCard);
			Utils.sysout("-----target file..." + file.getPath());
			if(file.exists()){
				Utils.sysout("-----check file..." + item.getFileName());
				// An existing file is used only if its MD5 matches item.md5; otherwise it is
				// deleted and fetched again from the network.
				if(FileMD5Verify.md5sum(file, item.md5)){
					//1.1ok
					Utils.sysout("-----verify..." + fileName);
					installPlugins(item, file.getPath());
					mPluginPkgCount.countDown();
				}else {
					//del the file
					file.delete();
					Utils.sysout("-----delete and start to download..." + fileName);
					downloadPlugin(item, needSDCard);
				}
				
			}else {
				//no need to create new target file, cause [copyPluginFromAssets] will create the file
				//2.assets
				if(!copyPluginFromAssets(item)){
					Utils.Log(TAG, "load plugin..." + fileName + "___from network" );
					//3.network
					downloadPlugin(item, needSDCard);
					
				}else {
					Utils.sysout("-----copy from assets success..." + fileName);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception still counts this module down, so completion is not held up by one bad
			// item.
			mPluginPkgCount.countDown();
		}
	}
	
	/**
	 * copy the plugin from assets and install it
	 */
	private boolean copyPluginFromAssets(ModuleItem item){
		
		// True only after the asset was copied, installed and counted down; false sends the caller
		// on to downloadPlugin.
		boolean isSuccess = false;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			//app data + fileName
			String fileName = mContext.getPackageName().replace(".", "_") + "_" + item.getFileName();
			in = mContext.getAssets().open(item.getFileName());
			if (in != null) {
				//app data cache + fileName
				File file = BasicNetwork.newPluginFile(fileName);
				out = new FileOutputStream(file);
				// Copies in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				in.close();
				out.close();
				installPlugins(item, file.getPath());
				mPluginPkgCount.countDown();
				isSuccess = true;
				Utils.Log(TAG, "load plugin..." + fileName + "_from assets success");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
		return isSuccess;
		
	}
	
	/**
	 * download plugin from network
	 * tempFile->check md5->logic
	 * @param item
	 * @param isNeedSDCard
	 */
	private void downloadPlugin(final ModuleItem item, final boolean isNeedSDCard){
		// Any module that reaches the network path marks the run as an update for the completion
		// event.
		mPluginNeedUpdate = true;
		PluginPkgLoader.getInstance(mContext).startPluginLoader(item.download, item.getFileName(), isNeedSDCard,
				new Response.Listener<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(String filePath) {
						
						// A download that fails MD5 verification is not installed but is still
						// counted down, so the module is simply absent afterwards.
						boolean isSuccess = FileMD5Verify.md5sum(filePath, item.md5);
						if(isSuccess){
							installPlugins(item, filePath);
						}

						mPluginPkgCount.countDown();
						Utils.Log(TAG, "plugin.." + item.packagename + " download success at:" + filePath + ", verify " + (isSuccess?"success":"fail"));

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.Log(TAG, "plugin.." + item.packagename + " download fail");
						try {
							// Exceptions from this call are only printed; the countDown below runs
							// either way.
							BasicNetwork.getCacheDir("/qianzu/temp");
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPluginPkgCount.countDown();
					}
				}, new Response.ProgressListener(){

					@Override
					public void onProgress(float progress) {
						
					}
					
				});
	}
	
	/**
	 * @param item
	 * @param filePath
	 */
	private synchronized void installPlugins(ModuleItem item, String filePath){
		// Synchronized because it is reached both from loadPluginFile and from download callbacks;
		// the package returned by loadApk is stored under the item's model code.
		DLPluginPackage dlpp = null;
		Utils.sysout("install......." + item.modelCode);
		dlpp = DLPluginManager.getInstance(mContext).loadApk(filePath);

		mPluginPkgManager.putModule(item.modelCode, dlpp);
	}
	
	public boolean hasModule(String module){
		return mPluginPkgManager.hasModule(module);
	}
	
	public DLPluginPackage getModule(String module){
		return mPluginPkgManager.getModule(module);
	}
	
	public void getData(HashMap<String, String> params, final IModuleStateListener listener){
		
		// The "method" key is set first and the caller's params are merged after it, so a "method"
		// entry in params would replace it.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "com.dravidor.app.v2.template.data");
		
		if(params != null){
			map.putAll(params);
		}
		
		BFJSONRequest<HomeCategoryModel> request = new BFJSONRequest<HomeCategoryModel>(
				HomeCategoryModel.class, map,
				new Response.Listener<HomeCategoryModel>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(HomeCategoryModel response) {
						// The listener gets the parsed model on success and null on a network
						// error.
						if(listener != null){
							listener.deliverResponse(response);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if(listener != null){
							listener.deliverResponse(null);
						}
					}
				});
		HttpRequestLoader.getInstance(mContext).startHttpLoader(request);
	}
	
	/**
	 * Returns null for a blank module or class name, or on any exception. The isWidget flag picks
	 * the widget class or the list-item class of the loaded inflate class.
	 */
	public DLLayout inflatePluginLayout(final Context context, final String module, final String clazz, final boolean isWidget){
		DLClassInflate dlcInflate = null;
		DLLayout v = null;
		try {
			if(StringUtils.isBlank(module)) return v;
			if(StringUtils.isBlank(clazz)) return v;
			
			DLPluginPackage dlpp = getModule(module);
			dlcInflate = DynamicLoaderHelper.loadTargetClass(context ,dlpp, clazz);
			if(dlcInflate != null){
				v = DynamicLoaderHelper.loadTargetLayout(context, dlpp, isWidget ? dlcInflate.getWidgetClass() : dlcInflate.getListItemClass());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return v;
	}
	
	/**
	 * Same guards as inflatePluginLayout; the named class is loaded directly as a content view
	 * from the module's package.
	 */
	public DLContentView inflateContentPluginLayout(final Context context, final String module, final String clazz){
		DLContentView v = null;
		try {
			if(StringUtils.isBlank(module)) return v;
			if(StringUtils.isBlank(clazz)) return v;
			
			DLPluginPackage dlpp = getModule(module);
			v = DynamicLoaderHelper.loadContentView(context, dlpp, clazz);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return v;
	}
	
	/**
	 * Takes the package directly, so there is no module lookup or blank-name check; failures still
	 * yield null.
	 */
	public DLLayout inflatePluginLayout(final Context context, final DLPluginPackage dlpp, final String clazz, final boolean isWidget){
		DLClassInflate dlcInflate = null;
		DLLayout v = null;
		try {
			
			dlcInflate = DynamicLoaderHelper.loadTargetClass(context ,dlpp, clazz);
			if(dlcInflate != null){
				v = DynamicLoaderHelper.loadTargetLayout(context, dlpp, isWidget ? dlcInflate.getWidgetClass() : dlcInflate.getListItemClass());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return v;
	}
	
	public void getSplashScreen(final Context context, final ISplashListener listener){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "com.dravidor.app.screen.loading");
		BFJSONRequest<ThemeModel> request = new BFJSONRequest<ThemeModel>(
				ThemeModel.class, map,
				new Response.Listener<ThemeModel>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(ThemeModel theme) {
						// Only a successful theme updates the package manager, is saved to shared
						// details and reaches the listener; failures and network errors produce no
						// callback at all.
						if (theme != null && theme.success()) {
							
							mPluginPkgManager.updateTheme(theme);
							UserUtil.saveBasicShareDetails(context, theme);
							//callback loading screen
							if(listener != null)
								listener.deliverResponse(theme);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		HttpRequestLoader.getInstance(context).startHttpLoader(request);
	}
	
	public ThemeModel getTheme(){
		return mPluginPkgManager.getTheme();
	}
	
	/**
	 * Counts outstanding plugin modules and notifies observers when the count is at or below zero.
	 * Because the test is <= 0, any countDown after that point notifies again.
	 */
	public class PluginPkgCount extends Observable{
		private int mPluginPkgCount = 0;
		public PluginPkgCount(int total){
			mPluginPkgCount = total;
		}
		
		public void countDown(){
			mPluginPkgCount--;
			Utils.Log(TAG, mPluginPkgCount + "...left to be done");
			if(mPluginPkgCount <= 0){
				setChanged();
				notifyObservers();
			}
		}
	}
	
	/**
	 * Used both for module-loading completion (always null) and for template data (model or null).
	 */
	public interface IModuleStateListener{
		void deliverResponse(HomeCategoryModel model);
	}

	/**
	 * Called only with a successful theme.
	 */
	public interface ISplashListener{
		void deliverResponse(ThemeModel model);
	}
	
}

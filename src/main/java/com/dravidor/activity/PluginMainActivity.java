/*
 * Runs the launch screen and then hosts the home content loaded as a plugin. onCreate lays out and
 * scales the splash, registers a receiver for login, logout and close actions, records any push
 * payload and calls fadeIn. fadeIn requests the splash and home modules and starts two timers. The
 * splash hands over to content through springOut only after both the 3-second timer and onReady
 * have fired, in either order, coordinated by mThemeLoadLock. Once setupModules has created the
 * DLContentView, lifecycle calls, back presses and broadcasts are forwarded to it.
 */
package com.dravidor.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.BaseActivity;
import com.dravidor.R;
import com.dravidor.model.HomeCategoryModel;
import com.dravidor.tinker.TinkerPatchManager;
import com.dravidor.utils.UpgradeUtil;
import com.dravidor.views.RealtimeBlurView;
import com.telmetor.baseframework.dynamicload.DLContentView;
import com.telmetor.baseframework.dynamicload.OnShareChannelSelected;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.model.WXLoginModel;
import com.telmetor.baseframework.share.WxUtil;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PluginMainActivity extends BaseActivity {
	/**
	 * The splash and its background layer start enlarged by 20% and are shifted down by
	 * mTranslateY, both set in onCreate.
	 */
	private static final float SCALE_INT = 1.20f;
	/**
	 * Delay in milliseconds before the splash timer task runs; springOut can start only after both
	 * this task and onReady.
	 */
	private static final int SPLASH_TIME = 3*1000;
	/**
	 * After 20 s the error toast appears, unless springOut has already cancelled the timer through
	 * hideWaitingProgress.
	 */
	private static final int ERROR_TIME = 20*1000;
	private ViewGroup mRoot;
	private RealtimeBlurView mBlurview;
	private ImageView mSplash;
	private View mPoweredByAube;
	private View mLogo;
	private TextView mPoweredVersion;
	private DLContentView mContent;
	private View mPluginLoading;
	private FrameLayout mOriginLayout;//origin view container layout
	private FrameLayout mOriginBgLayout;//splash view container layout
	/**
	 * Holds both splash tasks; cancelling it drops whichever task has not yet run.
	 */
	private Timer mTimer;
	private PluginLoader mPluginLoader;
	private BroadcastReceiver mReceiver;
	
	private float mTranslateY;
	/**
	 * Handshake flag between onReady and the splash timer: the first to arrive sets it, and the
	 * second sees it set and calls springOut. Both sides lock on this object, so they cannot both
	 * read false.
	 */
	private AtomicBoolean mThemeLoadLock = new AtomicBoolean(false);
	/**
	 * True once the upgrade check has run; after a push launch it stays false until the first
	 * onResume that follows the push jump.
	 */
	private boolean mDataInit = false;
	/**
	 * Set when onCreate sees a valid push; springOut then performs the push jump instead of the
	 * fade, and clears this flag.
	 */
	private boolean mFromPush = false;
	private String mPushParams;
	/**
	 * Set by hideWaitingProgress, so a late splash task cannot show the loading view.
	 */
	private AtomicBoolean mModuleLoaded = new AtomicBoolean(false);
	
	@Override
	public View getRootView() {
		return mRoot;
	}

	@Override
	public void onClickToVideo(ChannelDetail mod) {
		// Reports the tap with the video id and title as labels, then hands navigation to the base
		// class.
		reportUmengEvent("FROM_HOME_TO_VIDEO", appendLabels(mod.videoid, mod.videoTitle));
		super.onClickToVideo(mod);
	}

	@Override
	public void onClickToVideo(ChannelDetail mod, Category category) {
		reportUmengEvent("FROM_HOME_TO_VIDEO", appendLabels(mod.videoid, mod.videoTitle));
		super.onClickToVideo(mod, category);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_main);
		//layout initialization
		mRoot = (ViewGroup) findViewById(R.id.main_root);
		mSplash = (ImageView) findViewById(R.id.splash_img);
		mPoweredByAube = findViewById(R.id.powered_by_aube);
		mLogo = findViewById(R.id.aube_logo);
		
		mPluginLoading = findViewById(R.id.plugin_loading);
		mPoweredVersion = (TextView) findViewById(R.id.powered_version);
		mOriginBgLayout = (FrameLayout) findViewById(R.id.origin_bg_layout);
		mOriginLayout = (FrameLayout) findViewById(R.id.origin_layout);
		
		mPoweredVersion.setText("v"+Constant.APP_TRUE_VERSION);
		
		TinkerPatchManager.getInstance(this).getPatch();
		
		// The offset is 10% of screen height, e.g. 192 px on a 1920 px screen. It is applied
		// together with the 1.2 scale to both the splash and its background layer, so the two stay
		// lined up.
		mTranslateY = SysUtil.getScreenHeight(this) * 0.1f;
	    mSplash.setScaleY(SCALE_INT);
        mSplash.setScaleX(SCALE_INT);
        mSplash.setTranslationY(mTranslateY);
        
        mOriginBgLayout.setScaleY(SCALE_INT);
        mOriginBgLayout.setScaleX(SCALE_INT);
        mOriginBgLayout.setTranslationY(mTranslateY);
        
		mBlurview = (RealtimeBlurView) findViewById(R.id.blurring_view);
		
		// The proxy view opens the preference screen only in debug builds; otherwise it gets no
		// click listener here.
		if(Constant.DEBUG){
			findViewById(R.id.proxy_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(PluginMainActivity.this, PreferenceActivity.class));
				}
			});
		}
		
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// Actions are matched ignoring case. APP_CLOSE runs onExit, which cleans up this
				// screen and exits the app.
				if ("APP_CLOSE".equalsIgnoreCase(intent.getAction())) {
					onExit();
				}else if("AUTH_SUCCESS_FROM_WX".equalsIgnoreCase(intent.getAction())){
					// The auth code is exchanged for a login. On a successful model the user data
					// is saved and LOGIN_SUCCESS is broadcast, an action this receiver also
					// listens for. Errors are ignored.
					String authCode = intent.getStringExtra("AUTH_CODE");
					WxUtil.doWechatLogin(PluginMainActivity.this, authCode, new Response.Listener<WXLoginModel>() {
						@Override
						public void onStart() {
						}
						
						@Override
						public void onResponse(WXLoginModel wxLoginModel) {
							if(wxLoginModel != null && wxLoginModel.success()){
								UserUtil.saveInstance(PluginMainActivity.this, wxLoginModel.data);
								sendBroadcast(new Intent("LOGIN_SUCCESS"));
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
				}else if("MEMBERENCODE_ILLEGAL".equalsIgnoreCase(intent.getAction())){
					// The stored login is cleared before the content is told, so the content's
					// update runs with the user already logged out.
					UserUtil.logout(PluginMainActivity.this);
					Utils.showToast(PluginMainActivity.this, "您的登陆信息已失效,请重新登陆");
					if (mContent != null){
						mContent.update(intent.getAction());
					}
				}else if("PUSH_REGIST_SUCCESS".equalsIgnoreCase(intent.getAction())){
					if (mContent != null){
						mContent.update(intent.getAction());
					}
				}else if("LOGOUT".equalsIgnoreCase(intent.getAction())){
					//登出广播时,各Fracment分别处理
					if (mContent != null){
						mContent.update(intent.getAction());
					}
				}else if("LOGIN_SUCCESS".equalsIgnoreCase(intent.getAction())){
					Utils.Log(TAG, "[Broadcast onReceive] LOGIN_SUCCESS");
					if (mContent != null){
						mContent.update(intent.getAction());
					}
					Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("APP_CLOSE");
		filter.addAction("AUTH_SUCCESS_FROM_WX");
		filter.addAction("MEMBERENCODE_ILLEGAL");
		filter.addAction("PUSH_REGIST_SUCCESS");
		filter.addAction("LOGOUT");
		filter.addAction("LOGIN_SUCCESS");
		// The flag (from API 33) or the app's signature permission (before) keeps other apps from
		// delivering these actions to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		
		// Shared loader, used by fadeIn for the splash and home modules and by setupModules to
		// inflate the content.
		mPluginLoader = PluginLoader.getmInstance(this);
		
		reportUmengEvent("OPEN_APP", "");
		
		// A push launch defers the upgrade check: mFromPush is set and mDataInit stays false.
		// onResume runs the check later, once the push jump has cleared mFromPush.
		mPushParams = getIntent().getStringExtra("PUSH_PARAM");
		if(isValidPush()){
			mFromPush = true;
		}else{
			new UpgradeUtil().upGrade(this, false);
			mDataInit = true;
		}

		fadeIn();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Utils.releaseScreenLock(this);
		if (mContent != null){
			mContent.onResume();
		}
		// True only after a push launch whose jump has finished. The deferred upgrade check then
		// runs, and springOut replays the hand-off, this time with the fade and mContent.onReady.
		if(!mDataInit && !mFromPush){
			mDataInit = true;
			new UpgradeUtil().upGrade(this, false);
			springOut();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the payload read next is the current
		// one.
		setIntent(intent);
		mPushParams = getIntent().getStringExtra("PUSH_PARAM");
		// Unlike onCreate, any non-blank payload jumps at once, without the "type" check or the
		// splash hand-off. If the content is not yet inflated, nothing is dispatched.
		if(StringUtils.isNotBlank(mPushParams)){
			try {
				Utils.sysout("PUSH_PARAM:" + URLDecoder.decode(mPushParams, "utf-8"));
				doPushJump();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReady() {
		// If the splash timer has already run, this second arrival springs out. Otherwise the flag
		// is left set for the timer task to find.
		synchronized (mThemeLoadLock) {
			if (mThemeLoadLock.get()){
				springOut();
			}else{
				mThemeLoadLock.set(true);
			}
		}
	}
	
	/**
	 * A push is valid when its decoded JSON carries a non-blank "type".
	 */
	private boolean isValidPush(){
		if(StringUtils.isNotBlank(mPushParams)){
			try {
				// Blank input, bad JSON or a missing or blank "type" all count as not a push.
				String type = new JSONObject(URLDecoder.decode(mPushParams, "utf-8")).optString("type");
				if(StringUtils.isNotBlank(type)){
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	private void doPushJump(){
		try {
			// Decodes in place, so afterwards mPushParams holds the decoded text. Any exception is
			// printed and ignored.
			mPushParams = URLDecoder.decode(mPushParams, "utf-8");
			if (mContent != null){
				mContent.executePushEvent(mPushParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fadeIn() {
		// The timers start right after the requests are made, so SPLASH_TIME counts from here.
		mPluginLoader.getSplashScreen(this, null);
		startModules();
		splashCountDown();
	}

	private void startModules() {
		// setupModules runs when the loader delivers the home category response; the response
		// itself is not used.
		mPluginLoader.getHomeModules(new PluginLoader.IModuleStateListener() {
			@Override
			public void deliverResponse(HomeCategoryModel response) {
				setupModules();
			}
		});
	}
	
	/** install plugin and show content views. */
	private void setupModules(){
		if (mPluginLoader != null) {
			try {
				// Inflates the "home" plugin with the named launcher class and fills mOriginLayout
				// with it. The bridge and the blur, splash and background views are handed over
				// before initData. Any exception is printed, and the remaining steps are skipped.
				mContent = mPluginLoader.inflateContentPluginLayout(this, "home", "com.dravidor.plugin.origin.OriginLauncher");
				mOriginLayout.addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mContent.setDLBridge(this);
				mContent.attachViews(mBlurview, mSplash, mOriginBgLayout);
				mContent.initData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void splashCountDown(){
		// The timer is nulled by hideWaitingProgress, onKeyDown and onDestroy once cancelled. A
		// cancelled Timer cannot schedule again, so a new one is needed.
		if(mTimer == null){
			mTimer = new Timer();
		}
		//核心控制-splash timer
		TimerTask splashTask = new TimerTask() {
			@Override
			public void run() {
				// If onReady has already set the flag, this task springs out. Otherwise it sets
				// the flag and shows the loading view until onReady arrives. UI work is posted
				// with runOnUiThread because a TimerTask runs on the timer's own thread.
				synchronized (mThemeLoadLock) {
					if(mThemeLoadLock.get()){
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								springOut();
							}
						});
					}else{
						mThemeLoadLock.set(true);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								showWaitingProgress();
							}
						});
					}
				}
			}
		};
		mTimer.schedule(splashTask, SPLASH_TIME);/*splash显示时间*/

		//时间到-network error
		TimerTask errTask = new TimerTask(){
			@Override
			public void run() {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// Runs only if the timer was not cancelled within 20 s.
						showNetworkError();
					}
				});
			}
		};
		mTimer.schedule(errTask, ERROR_TIME);
	}
	
	private void showWaitingProgress(){
		// Does nothing once springOut has hidden the progress.
		if(!mModuleLoaded.get()){
			mPluginLoading.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideWaitingProgress(){
		// Marks modules as loaded and cancels both splash tasks, so neither the loading view nor
		// the error toast can appear afterwards.
		mModuleLoaded.set(true);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mPluginLoading.setVisibility(View.GONE);
	}
	
	private void showNetworkError(){
		Utils.showToast(this, "启动失败,请重新打开!");
	}

	private void springOut() {
		hideWaitingProgress();
		
		// A push launch jumps straight to the push target. Otherwise the logo and powered-by views
		// fade from alpha 1 to 0 over 1000 ms, and the content is told it is ready.
		if(mFromPush){
			doPushJump();
			mFromPush = false;
		}else{
			ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
			va.setDuration(1000);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator va) {
					Float value = (Float) va.getAnimatedValue();
					mLogo.setAlpha(value);
					mPoweredByAube.setAlpha(value);
				}
			});
			va.start();
			if (mContent != null){
				mContent.onReady();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled. It is offered in turn to the share layout, the login
		// helper, the base handler and the content. Only when none of them consumes it is the
		// timer stopped and the app exited.
		boolean state = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!dismissShareLayout() && !dismissLoginHelper()){
				if(!keyCodeBackPressed(keyCode, event)){
					if (mContent == null || (mContent!=null && !mContent.onBackPressed())){
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						onExit();
					}
				}
			}
		}else{
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}


	@Override
	public void onPause() {
		super.onPause();
		if (mContent != null){
			mContent.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate, then the content and the timer.
		if (mReceiver != null){
			unregisterReceiver(mReceiver);
		}
		if (mContent != null){
			mContent.onDestroy();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void onExit() {
		onDestroy();
		// 切记需要onDestroy后为exit
		AppUtil.exitApp(this, false);
	}

	@Override
	public boolean enableSwipeAction() {
		return false;
	}
	
	@Override
	public void showShareLayout(final OnShareChannelSelected selector) {
		// The share layout is created and added to the root only on first use; later calls reuse
		// it.
		if (mShareLayout == null){
			generatorShareLayout();
			mRoot.addView(mShareLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		manageShareLayout(true);
		// Listeners are set again on each call, so the buttons report to the latest selector.
		// Tapping the layout outside the buttons just hides it.
		mShareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageShareLayout(false);
			}
		});
		// The channel codes passed to the selector are 3 for mShareWeibo, 1 for mShareWechat and 2
		// for mShareTimeline.
		mShareWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageShareLayout(false);
				if (selector != null){
					selector.onSelected(3);
				}
			}
		});
		mShareWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageShareLayout(false);
				if (selector != null){
					selector.onSelected(1);
				}
			}
		});
		mShareTimeline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageShareLayout(false);
				if (selector != null){
					selector.onSelected(2);
				}
			}
		});
	}
	
}

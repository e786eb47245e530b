/*
 * Hosts video playback for the channel passed in the launching intent, and finishes at once when
 * none is given. On creation it starts the pre-roll ad, builds a PlayerProxy and forwards
 * lifecycle, window focus, permission, login and back-key events to it. The ad helper's finish
 * callback tells the proxy the ad is over. A receiver for the LOGIN_SUCCESS broadcast is
 * registered in onCreate and removed in onDestroy, and it calls the proxy's toWriteDanmu.
 */
package com.dravidor.video;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dravidor.BaseFragmentActivity;
import com.dravidor.R;
import com.dravidor.activity.ResolutionHelper;
import com.dravidor.video.ad.VideoAdHelper;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.Utils;

public class PlayActivity extends BaseFragmentActivity {
	public static final String TAG = "PlayActivity"; 
	public static final String CHANNEL_ITEM = "CHANNEL_ITEM";
	public static final String CATEGORY_ITEM = "CATEGORY_ITEM";
	private ChannelDetail mChannel;
	private Category mCategory;

	private VideoAdHelper mVideoAdHelper;

	private PlayerProxy mPlayerProxy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.keepScreenOn(this);
		AppUtil.setTranslucentStatus(this, true);
		Utils.Log(TAG, "oncreate====================================");
		mChannel = (ChannelDetail) getIntent().getSerializableExtra(CHANNEL_ITEM);
		mCategory = (Category) getIntent().getSerializableExtra(CATEGORY_ITEM);
		// Without a channel nothing else is set up, so mPlayerProxy, mVideoAdHelper and brr stay
		// null; the null checks in the other methods cover this case.
		if (mChannel == null) {
			finish();
		} else {
			setContentView(R.layout.activity_aube_play);
			// The ad is started before mPlayerProxy exists, so the finish callback checks the
			// proxy for null.
			displayAD();
			mPlayerProxy = new PlayerProxy(this, mChannel, mCategory);
			mPlayerProxy.init();
			registBrr();
			setVolume();
		}
	}
	
	/**
	 * The pre-roll ad is fetched before the video; its end lets the player start.
	 */
	private void displayAD() {
		mVideoAdHelper = new VideoAdHelper(this, new VideoAdHelper.IAdStateListener() {
			@Override
			public void onPauseAdFinished() {
				hidePauseAD();
			}

			@Override
			public void onFinished() {
				if (mPlayerProxy != null) {
					mPlayerProxy.onAdFinished();
				}
			}
		});
		mVideoAdHelper.fetchAndShowAd(this);
	}

	/**
	 * True only while the ad helper reports an ad on screen; false before displayAD runs.
	 */
	public boolean isAdPlaying() {
		return mVideoAdHelper != null && mVideoAdHelper.isAdShowing();
	}

	public void hidePauseAD() {
		if (mVideoAdHelper != null) {
			mVideoAdHelper.clearAd();
		}
	}

	public void showPauseAD() {
		if (mVideoAdHelper != null) {
			mVideoAdHelper.showAd();
		}
	}

	/**
	 * Debug builds force a quarter of the maximum; otherwise volume is raised to half when below
	 * it and never lowered. With a maximum of 15: debug sets 3, a current 5 becomes 7 (15 / 2
	 * rounds down), and 10 is kept.
	 */
	private void setVolume() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if(Constant.DEBUG){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 4, 0);
		} else {
			int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currVolume < maxVolume / 2) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
			}
		}
	}
	
	private BroadcastReceiver brr;
	private void registBrr() {
		brr = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The action is matched ignoring case; any other action is ignored.
				if ("LOGIN_SUCCESS".equalsIgnoreCase(action)) {
					if(mPlayerProxy != null){
						mPlayerProxy.toWriteDanmu();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOGIN_SUCCESS");
		registerReceiver(brr, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.Log(TAG, "onresume==============================");
		if(mPlayerProxy != null){
			mPlayerProxy.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.Log(TAG, "onpause==============================");
		if(mPlayerProxy != null) {
			mPlayerProxy.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.Log(TAG, "ondestroy==============================");
		if(mPlayerProxy != null) {
			mPlayerProxy.onDestroy();
		}
		if(brr != null){
			unregisterReceiver(brr);
		}
	}
	
	@Override
	public View getBaseRootView() {
		return findViewById(R.id.root);
	}

	@Override
	public boolean dismissLoginHelper() {
		if (mPlayerProxy != null) {
			mPlayerProxy.resumeFromLogin();
		}
		return super.dismissLoginHelper();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Utils.Log(TAG, "onkeydown==============================");
		// onBackKeyPressed returning true consumes the key; false falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyPressed(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected boolean onBackKeyPressed(int keyCode, KeyEvent event) {
		try {
			// The base class's handler goes first, then the proxy. Only if both decline is the
			// resolution code reset to 0, every pending request cancelled and the activity
			// finished. Any exception, including one from a null mPlayerProxy, returns false so
			// the default back handling runs.
			if (!keyCodeBackPressed(keyCode, event) && !mPlayerProxy.onBackPressed()) {
				ResolutionHelper.getInstance().updateCode(0);
				HttpRequestLoader.getInstance(this).cancelAllRequest();
				finish();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Utils.Log(TAG, "restore==============================");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Utils.Log(TAG, "save==============================");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mPlayerProxy != null){
			mPlayerProxy.onWindowFocusChanged(hasFocus);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked and requestCode is ignored, so any granted request
		// continues the proxy; a denial does nothing.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			if(mPlayerProxy != null){
				mPlayerProxy.continueAfterPermissionGet();
			}
		}
	}

    @TargetApi(23)
    protected boolean shouldRequestPermission() {
        // Returns true when a request was issued; the answer arrives in
        // onRequestPermissionsResult.
        if (requiresPermission()) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return true;
        }
        return false;
    }

    @TargetApi(23)
    private boolean requiresPermission() {
        // The API level is tested first because checkSelfPermission and runtime grants exist only
        // from API 23.
        return StorageUtil.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    		// Configuration changes delivered here are only logged.
    		super.onConfigurationChanged(newConfig);
    		Utils.sysout("********************onConfigurationChanged");
    }

}

/*
 * Provides a debug settings screen whose rows flip toggles, clear stored data or switch the API
 * server. The toggles write static playback flags in AbstractVideoHelper. Each toggle is first set
 * from the current flag or stored path, and only then given its listener, so this initial sync
 * writes nothing back.
 */
package com.dravidor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.android.volley.cache.ACache;
import com.dravidor.BaseActivity;
import com.dravidor.R;
import com.dravidor.control.player.AbstractVideoHelper;
import com.dravidor.utils.ServerSwitchUtil;
import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;

public class PreferenceActivity extends BaseActivity {
	private View mMenuCache;
	private View mMenuCC;
	private View mMenuProxy;
	private View mMenuExo;
	private View mMenuVideoBalance;
	private View mMenuServer;
	
	private ToggleButton mCCToggle;
	private ToggleButton mProxyToggle;
	private ToggleButton mExoToggle;
	private ToggleButton mVideoBalanceToggle;
	private ToggleButton mServerToggle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);
		
		mMenuCache = findViewById(R.id.menu_clear_cache);
		mMenuCC = findViewById(R.id.menu_toggle_cc);
		mMenuProxy = findViewById(R.id.menu_toggle_proxy);
		mMenuExo = findViewById(R.id.menu_toggle_exo);
		mMenuVideoBalance = findViewById(R.id.menu_toggle_video_balance);
		mMenuServer = findViewById(R.id.menu_switch_server);
		
		mCCToggle = (ToggleButton) findViewById(R.id.menu_toggle_cc_toggle);
		mProxyToggle = (ToggleButton) findViewById(R.id.menu_toggle_proxy_toggle);
		mExoToggle = (ToggleButton) findViewById(R.id.menu_toggle_exo_toggle);
		mVideoBalanceToggle = (ToggleButton) findViewById(R.id.menu_toggle_video_balance_toggle);
		mServerToggle = (ToggleButton) findViewById(R.id.menu_switch_server_toggle);

		mMenuCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wipes all shared preferences and user data. With the stored API_PATH gone,
				// whichServer reads a blank value the next time this screen opens and shows the
				// default server.
				SharedPrefUtil.getInstance(PreferenceActivity.this).clear();
				UserUtil.clearData(PreferenceActivity.this);
				Utils.showToast(PreferenceActivity.this, "数据已清空!");
			}
		});
		
		
		// Toggles are set from the current static flags before their listeners are attached below,
		// so this sync does not write back. The CC toggle is inverted because its flag is
		// DO_NOT_USE_CC.
		mCCToggle.setChecked(!AbstractVideoHelper.DO_NOT_USE_CC);
		mProxyToggle.setChecked(AbstractVideoHelper.ENABLE_SOCKET_PROXY);
		mExoToggle.setChecked(AbstractVideoHelper.ENABLE_EXOPLAYER_MODE);
		mVideoBalanceToggle.setChecked(AbstractVideoHelper.ENABLE_VIDEO_BALANCE);
		
		// A blank or unrecognised stored path reads as 0, so the toggle shows unchecked for the
		// default server.
		if(whichServer(SharedPrefUtil.getInstance(this).getString("API_PATH")) == 0){
			mServerToggle.setChecked(false);
		}else{
			mServerToggle.setChecked(true);
		}
		
		mMenuServer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle() fires the checked-change listener synchronously, so the new path is
				// stored and set on OpenApi before plugin files and caches are cleared and the
				// user is logged out. These clears live only in this row handler, not in the
				// listener.
				mServerToggle.toggle();
				
				// 服务器切换时,清理所有可能产生影响的缓存
				ServerSwitchUtil.clearPluginFiles(PreferenceActivity.this);
				ACache.get(PreferenceActivity.this).clear();
					
				UserUtil.logout(PreferenceActivity.this);
			}
		});
		mMenuCC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCCToggle.toggle();
			}
		});
		
		mMenuProxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProxyToggle.toggle();
			}
		});
		
		mMenuExo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExoToggle.toggle();
			}
		});
		
		mMenuVideoBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoBalanceToggle.toggle();
			}
		});
		
		mCCToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AbstractVideoHelper.DO_NOT_USE_CC = !isChecked;
			}
		});
		
		mProxyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AbstractVideoHelper.ENABLE_SOCKET_PROXY = isChecked;
			}
		});
		
		mExoToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AbstractVideoHelper.ENABLE_EXOPLAYER_MODE = isChecked;
			}
		});
		
		mVideoBalanceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AbstractVideoHelper.ENABLE_VIDEO_BALANCE = isChecked;
			}
		});
		
		mServerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The path is stored under API_PATH, so the next opening reads it back through
				// whichServer(String).
				String path = whichServer(isChecked);
				SharedPrefUtil.getInstance(PreferenceActivity.this).putString("API_PATH", path);
				OpenApi.setRouter(path);
			}
		});
	}
	
	/**
	 * Maps a stored path to 0 for the default server or 1 for the test server; blank and unknown
	 * paths also give 0.
	 */
	private int whichServer(String server){
		if (StringUtils.isBlank(server) || 
				"https://openapi.example/router/rest2".equalsIgnoreCase(server)){
			// default url link 
			return 0;
		}else if("http://203.0.113.254/openapi2/router/rest2".equalsIgnoreCase(server)){
			// test url link
			return 1;
		}
		// unknown url falls back to the default
		return 0;
	}
	
	/**
	 * Inverse of whichServer(String): checked gives the test server path and unchecked gives the
	 * default one, so 1 maps back to true and 0 to false.
	 */
	private String whichServer(boolean isChecked){
		return isChecked ? "http://203.0.113.254/openapi2/router/rest2" : "https://openapi.example/router/rest2";
	}
	
}

package com.dravidor.dream.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telmetor.baseframework.utils.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands its answers to this activity of the app's package. A granted sign-in is passed on as the
 * broadcast AUTH_SUCCESS_FROM_WX with the code in AUTH_CODE, which PluginMainActivity turns into a login.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mWXapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWXapi = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
		mWXapi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mWXapi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent("AUTH_SUCCESS_FROM_WX");
			intent.putExtra("AUTH_CODE", ((SendAuth.Resp) resp).code);
			sendBroadcast(intent);
		}
	}
}

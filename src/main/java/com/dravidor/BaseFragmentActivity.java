/*
 * Base fragment activity that reports page views and events to AnalyticsAgent, starts WeChat or
 * Weibo login, and shows a forced-login layout. It also lets the back key close overlays before
 * the activity handles the key. onCreate builds the Weibo SsoHandler that weiboLogin uses and
 * onActivityResult feeds, so it must run before either of them. Back presses go first to the login
 * helper, then to the registered closeable layouts in the order they were registered.
 */
package com.dravidor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.utils.ForceLoginHelper;
import com.telmetor.baseframework.dynamicload.CanCloseLayout;
import com.telmetor.baseframework.model.WXLoginModel;
import com.telmetor.baseframework.share.QQUtil;
import com.telmetor.baseframework.share.WeiboConstants;
import com.telmetor.baseframework.share.WeiboUtil;
import com.telmetor.baseframework.share.WxUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsAgent;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Holds the simple name of the runtime subclass, not of this class.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Created on the first non-null registration. The order of registration decides which layout
     * gets the back key first, and a layout registered twice is held twice.
     */
    private List<CanCloseLayout> mCanCloseLayoutGroup;

    /**
     * 微博分享登陆SSO
     */
    private SsoHandler mSsoHandler;

    /**
     * 微博
     */
    private AuthInfo mAuthInfo;

    /**
     * 登陆帮助类
     */
    private ForceLoginHelper mLoginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuthInfo = new AuthInfo(this, WeiboConstants.APP_KEY, "http://m.video-app.example", "");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name is the runtime subclass name, so each screen is tracked separately;
        // onResume starts a page under the same name.
        AnalyticsAgent.onPageEnd(getClass().getSimpleName());
        AnalyticsAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart(getClass().getSimpleName());
        AnalyticsAgent.onResume(this);
    }

    /**
     * 友盟统计事件
     */
    public void reportUmengEvent(String event, String label) {
        // A null or blank label falls back to the call without a label.
        if (StringUtils.isNotBlank(label)) {
            AnalyticsAgent.onEvent(this, event, label);
        } else {
            AnalyticsAgent.onEvent(this, event);
        }
    }

    public void reportUmengEvent(String event) {
        AnalyticsAgent.onEvent(this, event);
    }

    public void doLogin(int channel) {
        // Channel 2 starts the WxUtil request and 1 starts weiboLogin; any other value does
        // nothing.
        switch (channel) {
            case 2:
                WxUtil.wxLoginRequest(this);
                break;

            case 1:
                weiboLogin();
                break;

            default:
                break;
        }
    }

    public void weiboLogin() {
        // Uses the SsoHandler built in onCreate. The authorization result comes back through
        // onActivityResult, which passes it to authorizeCallBack.
        WeiboUtil.getInstance(this).authorize(this, mSsoHandler, new Response.Listener<WXLoginModel>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(WXLoginModel response) {
                // Only a successful response saves the user and broadcasts "LOGIN_SUCCESS".
                // Failures are dropped silently; a failed request shows a toast.
                if (response != null && response.success()) {
                    UserUtil.saveInstance(BaseFragmentActivity.this, response.data);
                    sendBroadcast(new Intent("LOGIN_SUCCESS"));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showToast(BaseFragmentActivity.this, "微博登陆失败");
            }
        });
    }

    public View getBaseRootView() {
        // Returning null makes showLoginLayout do nothing unless a subclass overrides this method.
        return null;
    }

    public void showLoginLayout() {
        if (getBaseRootView() != null) {
            // The helper is created once and reused on later calls.
            if (mLoginHelper == null) {
                mLoginHelper = new ForceLoginHelper(this);
            }
            mLoginHelper.showLoginLayout();
        }
    }

    public boolean dismissLoginHelper() {
        if (mLoginHelper != null) {
            // Gives false when no helper was ever created; otherwise the helper reports whether it
            // closed anything.
            return mLoginHelper.dismissLayout();
        }

        return false;
    }

    public static String appendLabels(String... labels) {
        String labelsStr = "";

        // Null or no arguments give an empty string. Otherwise the labels are joined with commas
        // and no trailing comma, so ("a", "b", "c") gives "a,b,c", and a null element appears as
        // the text null.
        if (labels != null && labels.length != 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < labels.length; i++) {
                sb.append(labels[i]);
                if (i != labels.length - 1) {
                    sb.append(",");
                }
            }
            labelsStr = new String(sb);
        }

        return labelsStr;
    }

    public void registToGroup(CanCloseLayout closeLayout) {
        if (closeLayout != null) {
            if (mCanCloseLayoutGroup == null) {
                mCanCloseLayoutGroup = new ArrayList<CanCloseLayout>();
            }

            mCanCloseLayoutGroup.add(closeLayout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling is skipped.
        if (keyCodeBackPressed(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean keyCodeBackPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dismissLoginHelper()) {
                return true;
            }

            // The first layout whose onKeyDownEvent returns true ends the loop, and later layouts
            // never see the key. Keys other than back always give false.
            if (mCanCloseLayoutGroup != null) {
                for (CanCloseLayout canCloseLayout : mCanCloseLayoutGroup) {
                    if (canCloseLayout.onKeyDownEvent(keyCode, event)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code goes to Tencent, with QQUtil's listener.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQUtil.getInstance(this)
                    .getBaseUiListener());
        }

        // SSO 授权回调
        if (mSsoHandler != null) {
            // Every result, whatever its request code, is also offered to the Weibo SSO handler
            // and then passed to super.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

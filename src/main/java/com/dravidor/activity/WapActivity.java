/*
 * Shows one web page in a full-screen WebView under a top bar with a title and a back control. The
 * caller passes the address, an optional title and a POST flag as intent extras, and a blank
 * address closes the screen at once. When the flag is set, the page is requested by POST with a
 * form body carrying the member id and token; otherwise it is loaded with a plain GET. Both the
 * top-bar back control and the hardware back key step back through the WebView history first, and
 * leave the screen only when there is no page to return to.
 */
package com.dravidor.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravidor.BaseActivity;
import com.dravidor.R;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.UserUtil;

public class WapActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: WEB_TITLE and WEB_URL carry strings, and WEB_POST
     * carries a boolean that defaults to false when absent.
     */
    public static final String WEB_TITLE = "WEB_TITLE";
    public static final String WEB_URL   = "WEB_URL";
    public static final String WEB_POST  = "WEB_POST";

    private View               mBack;
    private TextView           mTitle;
    private View               mTopbar;
    private WebView            mWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        mBack = findViewById(R.id.topbar_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWeb is still null if onCreate returned early on a blank address, so the null
                // check lets the click simply close the screen.
                if (mWeb != null && mWeb.canGoBack()) {
                    mWeb.goBack();
                }
                else {
                    finish();
                }
            }
        });

        mTitle = (TextView) findViewById(R.id.topbar_title);

        final String url = getIntent().getStringExtra(WEB_URL);
        final String title = getIntent().getStringExtra(WEB_TITLE);
        final boolean post = getIntent().getBooleanExtra(WEB_POST, false);
        // A blank title leaves whatever text the layout gives the top bar.
        if (StringUtils.isNotBlank(title)) {
            mTitle.setText(title);
        }

        // This runs after the back listener and title are set up; returning here leaves mWeb null,
        // which both back handlers check for.
        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }

        mWeb = (WebView) findViewById(R.id.web_ad);
        mTopbar = findViewById(R.id.topbar);

        // The top bar is pushed below the status bar only when a positive height is reported; zero
        // or a negative value leaves its padding unchanged.
        int height = SysUtil.getStatusHeight(this);
        if (height > 0) {
            mTopbar.setPadding(0, height, 0, 0);
        }

        WebSettings settings = mWeb.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        //不支持放大缩小
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Pages are always fetched from the network rather than from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // When a page asks to resend form data, the WebView is told not to resend instead
                // of prompting the user.
                dontResend.sendToTarget();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this screen and builds the history that the back handling walks.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        mWeb.setWebChromeClient(new WebChromeClient());

        if (post) {
            // The POST body is a form string such as userid=42&memberToken=abc, turned into bytes
            // with the platform default charset.
            mWeb.postUrl(url, appendMemberArgs().getBytes());
        }
        else {
            mWeb.loadUrl(url);
        }
    }

    /**
     * Builds the POST body from the current member id and encoded token, joining the values as
     * they are, without URL encoding.
     */
    private String appendMemberArgs() {
         return "userid=" + UserUtil.getMemberId() + "&memberToken=" + UserUtil.getMemberEncode();
    }

    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed only when the WebView has history to go back to; otherwise the
        // superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

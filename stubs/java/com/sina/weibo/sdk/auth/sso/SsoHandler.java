// Stand-in for the Weibo SDK the app calls: single sign-on through the Weibo client. No client exists in this host: the
// answer it would give is set in the static fields below (a test sets them). With authUid and authToken set,
// authorize() completes at once with them; with no token set the sign-in counts as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public static String authUid;
    public static String authToken;
    /** Lifetime of the token handed out, in seconds. */
    public static long authExpiresIn = 7 * 24 * 3600;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (authToken == null) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", authUid == null ? "" : authUid);
        values.putString("access_token", authToken);
        values.putString("expires_in", String.valueOf(authExpiresIn));
        listener.onComplete(values);
    }

    /** authorize() answers at once, so no activity result is pending here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

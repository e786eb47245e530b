// Stand-in for the Weibo SDK the app calls: the app key, redirect URL and scope an authorization is made with.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /** Nothing is signed in against a server here, so the settings are not kept. */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

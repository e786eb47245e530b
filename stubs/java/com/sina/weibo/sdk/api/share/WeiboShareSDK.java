// Stand-in for the Weibo SDK the app calls: creates the share API. No Weibo client exists in this host, so the client's
// presence and API level are static settings (a test sets them), and each request the client would receive is kept in
// sentRequests.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiboShareSDK {

    /** Whether a Weibo client is installed; none is by default. */
    public static boolean weiboAppInstalled = false;

    /** The API level the installed client supports (10351 and up take multi-messages). */
    public static int weiboAppSupportApi = 10351;

    /** Requests handed to the client, oldest first. */
    public static final List<BaseRequest> sentRequests = new CopyOnWriteArrayList<BaseRequest>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi();
    }

    private static class ShareApi implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return weiboAppInstalled;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return weiboAppInstalled;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return weiboAppInstalled && weiboAppSupportApi > 0;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return weiboAppInstalled ? weiboAppSupportApi : -1;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!weiboAppInstalled || request == null) {
                return false;
            }
            sentRequests.add(request);
            return true;
        }
    }
}

// Stand-in for the WeChat SDK the app calls: creates the API. No WeChat client exists in this host, so whether one is
// installed is a static setting (a test sets it), and each request the client would receive is kept in sentRequests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** Whether a WeChat client is installed; none is by default. */
    public static boolean wxAppInstalled = false;

    /** Requests handed to the client (SendAuth.Req, SendMessageToWX.Req), oldest first. */
    public static final List<BaseReq> sentRequests = new CopyOnWriteArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi();
    }

    private static class WXApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return wxAppInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!wxAppInstalled || req == null) {
                return false;
            }
            sentRequests.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(SendAuth.Resp.KEY_CODE)) {
                return false;
            }
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }
    }
}

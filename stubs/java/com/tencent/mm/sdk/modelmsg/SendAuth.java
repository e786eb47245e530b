// Stand-in for the WeChat SDK the app calls: the sign-in request and the client's answer (the auth code).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        public static final String KEY_CODE = "wx.resp.auth.code";

        public String code;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            super(bundle);
            code = bundle.getString(KEY_CODE);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
        }
    }
}

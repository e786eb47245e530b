// Stand-in for the WeChat SDK the app calls: the common part of the client's answer; it travels as intent extras
// (toBundle, and the Bundle constructor of each answer type).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public static final String KEY_ERR_CODE = "wx.resp.errcode";

    public int errCode;

    public BaseResp() {
    }

    public BaseResp(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
    }
}

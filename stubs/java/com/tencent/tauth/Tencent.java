// Stand-in for the QQ SDK the app calls: sign-in through the QQ client. No client exists in this host: login() keeps
// the app id that asked in loginRequests, and the answer comes as the activity result the client would give,
// onActivityResultData(REQUEST_LOGIN, resultCode, data, listener): RESULT_OK with the JSON reply in the extra
// KEY_RESPONSE (e.g. {"openid":"..","access_token":"..","expires_in":"7776000"}) reaches listener.onComplete with a
// JSONObject; RESULT_CANCELED reaches onCancel; a missing or unreadable reply reaches onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;

    public static final String KEY_RESPONSE = "key_response";

    /** App ids that asked for a sign-in, oldest first. */
    public static final List<String> loginRequests = new CopyOnWriteArrayList<String>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The reply arrives later through onActivityResultData. */
    public int login(Activity activity, String scope, IUiListener listener) {
        loginRequests.add(appId);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-6, "no response", null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
        return true;
    }
}

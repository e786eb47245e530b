/*
 * Exercises the app's network layer against the test server: BFJSONRequest sent through the
 * HttpRequestLoader singleton, and plugin downloads through PluginPkgLoader. Result records what
 * each listener received and on which thread. call builds a request with only a "method" parameter
 * and blocks in waitFor until done() reports an answer or an error. The tests cover the signing
 * fields the server sees, main-thread delivery, refusal of a wrongly signed call, the broadcast
 * for a rejected login, HTML and empty bodies, an MD5 check of a download, and NetStateHelper when
 * a network type has no NetworkInfo.
 */
package com.telmetor.baseframework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.AppTestBase;
import com.dravidor.model.ModuleData;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.model.MemberModel;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.FileMD5Verify;
import com.telmetor.baseframework.utils.UserUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

public class BFJSONRequestTest extends AppTestBase {

    /** What a listener was handed, and on which thread. */
    static class Result<T> implements Response.Listener<T> {
        T response;
        VolleyError error;
        /**
         * Only onResponse sets this, so it stays false on the error path.
         */
        boolean onMain;
        boolean answered;

        public void onStart() {
        }

        public void onResponse(T r) {
            response = r;
            answered = true;
            // The looper is read at delivery time, so onMain is true only if the response was
            // handed over on the main thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onErrorResponse(VolleyError e) {
            error = e;
        }

        /**
         * answered is tracked on its own because a response may legitimately be null. An empty
         * body gives response == null and answered == true, and done() is still true.
         */
        boolean done() {
            return answered || error != null;
        }
    }

    /**
     * Only "method" is put in the map. The appkey, osType, signmethod and format fields checked
     * below reach the server without being set here.
     */
    private <T extends BaseModel> Result<T> call(Class<T> cls, String method) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("method", method);
        Result<T> result = new Result<>();
        HttpRequestLoader.getInstance(app).startHttpLoader(new BFJSONRequest<>(cls, map, result));
        waitFor(result::done);
        return result;
    }

    @Test
    public void signedCallReachesServerAndModelComesBackOnMainThread() throws Exception {
        Result<ModuleData> r = call(ModuleData.class, "com.dravidor.app.module.android.list");
        assertTrue(r.response.success());
        assertTrue(r.onMain);
        // The server records the parameters of the last call it accepted for each method name.
        Map<String, String> sent = server.lastParams("com.dravidor.app.module.android.list");
        assertEquals(Constant.APP_KEY, sent.get("appkey"));
        assertEquals("ANDROID", sent.get("osType"));
        assertEquals("MD5", sent.get("signmethod"));
        assertEquals("json", sent.get("format"));
    }

    @Test
    public void wrongSecretIsRefusedByTheServer() throws Exception {
        // Keeps the real app key and id but replaces the secret, so the signature the server
        // computes no longer matches.
        Constant.setAppKeyAndSecret(Constant.APP_KEY, "not the secret", Constant.APP_ID);
        Result<BaseModel> r = call(BaseModel.class, "com.dravidor.app.screen.loading");
        assertFalse(r.response.success());
        // Null means the server recorded no accepted call for this method.
        assertEquals(null, server.lastParams("com.dravidor.app.screen.loading"));
    }

    @Test
    public void invalidLoginBroadcastsMemberEncodeIllegal() throws Exception {
        final boolean[] received = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = true;
            }
        }, new IntentFilter("MEMBERENCODE_ILLEGAL"));
        // A member with an unknown id and a stale token is saved as the logged-in user, so the
        // next call carries a login the server rejects.
        MemberModel ghost = new MemberModel();
        ghost.memberId = "ghost";
        ghost.memberToken = "stale";
        UserUtil.saveInstance(app, ghost);
        Result<BaseModel> r = call(BaseModel.class, "com.dravidor.app.screen.loading");
        // The server answers with code "6100". The broadcast may arrive later than the response,
        // so it is polled rather than asserted at once.
        assertEquals("6100", r.response.code);
        waitFor(() -> received[0]);
    }

    @Test
    public void badBodyReachesOnErrorResponse() throws Exception {
        Result<BaseModel> r = new Result<>();
        // page.html is HTML, not a JSON model, so the request must end in onErrorResponse.
        HttpRequestLoader.getInstance(app).startHttpLoader(
                new BFJSONRequest<>(server.fileUrl("page.html"), BaseModel.class, r));
        waitFor(r::done);
        assertNotNull(r.error);
    }

    @Test
    public void pluginFileIsDownloadedAndCheckedByMd5() throws Exception {
        Result<String> r = new Result<>();
        // The listener receives a String, which the test then passes as the downloaded file's path
        // to md5sum.
        PluginPkgLoader.getInstance(app).startPluginLoader(server.fileUrl("poster.png"), "poster.png", false, r, null);
        waitFor(r::done);
        assertTrue(FileMD5Verify.md5sum(r.response, server.md5("poster.png")));
        // A wrong digest must fail, which shows the check above actually compares the digests.
        assertFalse(FileMD5Verify.md5sum(r.response, "0123456789abcdef0123456789abcdef"));
    }

    @Test
    public void emptyBodyReachesOnResponseAsNull() throws Exception {
        // Restarts the server on a temp dir that holds a zero-length empty.json, so the next
        // request gets an empty body.
        File dir = Files.createTempDirectory("files").toFile();
        new File(dir, "empty.json").createNewFile();
        server.stop();
        server = new StandInServer(dir);
        server.start();
        Result<BaseModel> r = new Result<>();
        HttpRequestLoader.getInstance(app).startHttpLoader(
                new BFJSONRequest<>(server.fileUrl("empty.json"), BaseModel.class, r));
        waitFor(r::done);
        // Both are null: the empty body reached onResponse as null and no error was reported.
        assertNull(r.response);
        assertNull(r.error);
    }

    /** A device without a mobile radio (or without Wi-Fi) has no NetworkInfo for that type. */
    @Test
    public void netStateWithoutARadio() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is connected while the mobile type has no NetworkInfo at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // isNetConnected must be true here despite the null mobile entry, because Wi-Fi is up.
        assertTrue(NetStateHelper.isNetConnected(app));
        assertTrue(NetStateHelper.isWifiConnected(app));
        // With both types now null, the device reports no connection of either kind.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(NetStateHelper.isNetConnected(app));
        assertFalse(NetStateHelper.isWifiConnected(app));
    }
}

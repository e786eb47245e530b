/*
 * Process-wide static holder for the Application and for a Handler that opens PluginMainActivity
 * when it receives a message whose what is 1 and which carries a Bundle. init must run first:
 * until then sendMessage drops messages and obtainMessage returns a Message with no target.
 */
package com.dravidor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravidor.activity.PluginMainActivity;

public class StaticApplicationContext {

    public static String MI_PUSH_ID = "";
    public static String MI_PUSH_KEY = "";

    private static AubePushHandler mHandler = null;

    public static Application application;

    public static Context context;

    public static void init(Application application) {
        StaticApplicationContext.application = application;
        StaticApplicationContext.context = application;

        // The handler is created only once, bound to the Looper of the thread that first calls
        // init. Later calls update the static fields but keep that first handler.
        if (mHandler == null) {
            mHandler = new AubePushHandler(StaticApplicationContext.application);
        }
    }

    public static void sendMessage(Message message) {
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    public static Message obtainMessage() {
        if (mHandler != null) {
            return mHandler.obtainMessage();
        }
        // This fallback Message is tied to no handler.
        return new Message();
    }

    public static long RECEIVED_DATA_SIZE = 0;

    public static long SENDED_DATA_SIZE = 0;

    public static long receivedDataSize = 0L;

    public static class AubePushHandler extends Handler {

        private Context context;

        public AubePushHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                startActivity(context, (Bundle)msg.obj);
            } else {
                if (!TextUtils.isEmpty((String) msg.obj)) {

                }
            }
        }

        public void startActivity(Context context, Bundle data) {
            Intent intent = new Intent();
            // NEW_TASK is needed because the context here is the Application, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setClass(context, PluginMainActivity.class);
        	intent.putExtras(data);
        	context.startActivity(intent);
        }
    }
}

/*
 * Application subclass that runs the inherited startup and then sets the app-wide keys for
 * sharing, video ads and QQ. It also answers the AubeApplication hooks for MiPush registration,
 * the JPush toggles and opening the main screen. Each push hook delegates to a same-named overload
 * that takes explicit arguments.
 */
package com.dravidor.dream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravidor.AubeApplication;
import com.dravidor.activity.PluginMainActivity;
import com.dravidor.video.ad.VideoAdHelper;
import com.telmetor.baseframework.share.QQUtil;
import com.telmetor.baseframework.share.WeiboConstants;
import com.telmetor.baseframework.utils.Constant;

public class LaunchApplication extends AubeApplication {

    @Override
    public void onCreate() {
        // The superclass startup runs first, so the key setup below happens after whatever it
        // does.
        super.onCreate();

        Constant.setAppKeyAndSecret("YOUR_APP_KEY",
                "YOUR_APP_SECRET",
                "YOUR_WECHAT_APP_ID");
        // WeiboConstants.APP_KEY is a static field, so this value holds for the whole process
        // until it is assigned again.
        WeiboConstants.APP_KEY = "YOUR_WEIBO_APP_KEY";
        VideoAdHelper.setAdId("YOUR_AD_ID_1", "YOUR_AD_ID_2");
        QQUtil.APP_ID = "";

    }

    @Override
    public void registMiPush() {
        registMiPush("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    @Override
    public void enableJPush() {
        enableJPush(this);
    }

    @Override
    public void disableJPush() {
        disableJPush(this);
    }

    @Override
    public void startActivity(Context context, Bundle bundle) {
        Intent mainIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the given context is not an
        // Activity, such as the Application itself.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.setClass(context, PluginMainActivity.class);
        mainIntent.putExtras(bundle);
        context.startActivity(mainIntent);
    }

}

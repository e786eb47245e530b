/*
 * Tinker application delegate that does the real startup work for the app process. When the base
 * context attaches, it installs MultiDex, registers itself with TinkerManager, configures crash
 * protection, retry and logging, and then installs Tinker. On create, it runs the shared
 * AubeApplicationLikeHelper and sets the sharing, video ad and QQ keys. LaunchBaseApplication
 * names this class, so Tinker creates it and forwards the Application callbacks to it. The
 * constructor passes the loader's arguments through unchanged.
 */
package com.dravidor.dream;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.dravidor.AubeApplicationLikeHelper;
import com.dravidor.tinker.MyLogImp;
import com.dravidor.tinker.TinkerManager;
import com.dravidor.video.ad.VideoAdHelper;
import com.telmetor.baseframework.share.QQUtil;
import com.telmetor.baseframework.share.WeiboConstants;
import com.telmetor.baseframework.utils.Constant;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public class LaunchApplicationLike extends DefaultApplicationLike {

    public LaunchApplicationLike(Application application,
                                 int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime,
                                 long applicationStartMillisTime,
                                 Intent tinkerResultIntent,
                                 Resources[] resources,
                                 ClassLoader[] classLoader,
                                 AssetManager[] assetManager) {
        super(application,
                tinkerFlags,
                tinkerLoadVerifyFlag,
                applicationStartElapsedTime,
                applicationStartMillisTime,
                tinkerResultIntent,
                resources,
                classLoader,
                assetManager);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Secondary dex files become loadable from this point, which is why this call comes before
        // every TinkerManager and TinkerInstaller call below.
        MultiDex.install(base);
        // TinkerManager gets this delegate before the crash protection, configuration and install
        // steps that follow, and installTinker below receives the same object.
        TinkerManager.setTinkerApplicationLike(this);

        TinkerManager.initFastCrashProtect();
        //should set before tinker is installed
        TinkerManager.setUpgradeRetryEnable(true);
        //optional set logIml, or you can use default debug log
        TinkerInstaller.setLogIml(new MyLogImp());
        //installTinker after load multiDex
        //or you can put com.tencent.tinker.** to main dex
        TinkerManager.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This delegate is not itself a Context, so the helper gets the real Application from
        // getApplication(), together with a second MiPush id and key.
        new AubeApplicationLikeHelper().onCreate(getApplication(), "YOUR_MIPUSH_APP_ID_2", "YOUR_MIPUSH_APP_KEY_2");

        Constant.setAppKeyAndSecret("YOUR_APP_KEY_2",
                "YOUR_APP_SECRET_2",
                "YOUR_WECHAT_APP_ID_2");
        // WeiboConstants.APP_KEY and QQUtil.APP_ID are static fields, so these values are shared
        // by the whole process and the last assignment decides them.
        WeiboConstants.APP_KEY = "YOUR_WEIBO_APP_KEY_2";
        VideoAdHelper.setAdId("YOUR_AD_ID_1", "YOUR_AD_ID_2");
        QQUtil.APP_ID = "YOUR_QQ_APP_ID";
    }

    /**
     * Callbacks have to be registered on the hosting Application, not on this delegate, so the
     * call is forwarded; the API needs level 14.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }


}

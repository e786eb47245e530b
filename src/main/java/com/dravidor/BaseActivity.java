/*
 * Base screen that turns on left-edge swipe-back each time it resumes, unless enableSwipeAction is
 * overridden to return false, and implements the DLBridge callbacks. Those callbacks open the
 * video, web or plugin screens, check or start login, share to WeChat or Weibo, send JSON requests
 * and toggle push. Navigation callbacks pack their arguments into Intent extras under fixed keys,
 * which the target activities must read back by the same names. The share panel works in two
 * steps: generatorShareLayout inflates it and fills the four view fields, and only after that may
 * manageShareLayout or dismissShareLayout run, because the animation uses those fields.
 */
package com.dravidor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.dravidor.activity.WapActivity;
import com.dravidor.push.PushSetting;
import com.dravidor.video.PlayActivity;
import com.telmetor.baseframework.dynamicload.CanCloseLayout;
import com.telmetor.baseframework.dynamicload.DLBridge;
import com.telmetor.baseframework.dynamicload.OnShareChannelSelected;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.share.WeiboUtil;
import com.telmetor.baseframework.share.WxUtil;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.ryg.dynamicload.DLProxyFragmentActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements DLBridge {

    /**
     * Set on the first onResume; initSwipe treats its being non-null as proof that the listener
     * was already added.
     */
    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Share panel and its three buttons, all null until generatorShareLayout fills them; the
     * animation in manageShareLayout touches all four.
     */
    public View mShareLayout;
    public View mShareWechat;
    public View mShareWeibo;
    public View mShareTimeline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setTranslucentStatus(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a changed enableSwipeAction result takes effect at the next
        // resume, while the listener is still added only once.
        initSwipe();
    }

    private void initSwipe() {
        // Read before the assignment below, so it is false only on the first call; that keeps the
        // listener from being added again on every resume.
        boolean listenerAdded = mSwipeBackLayout != null;
        mSwipeBackLayout = getSwipeBackLayout();

        SwipeBackLayout.SwipeListener swipeListener = new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }

            @Override
            public void onScrollOverThreshold() {
            }
        };
        if (!listenerAdded) {
            mSwipeBackLayout.addSwipeListener(swipeListener);
        }

        // Applied again on each resume: left-edge tracking plus the gesture when enabled,
        // otherwise the gesture is switched off.
        if (enableSwipeAction()) {
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            mSwipeBackLayout.setEnableGesture(true);
        } else {
            mSwipeBackLayout.setEnableGesture(false);
        }
    }

    /**
     * Overriding this to return false keeps the screen from being swiped away; the value is
     * checked again on every onResume.
     */
    public boolean enableSwipeAction() {
        return true;
    }

    @Override
    public void onClickToVideo(ChannelDetail item) {
        Intent intent = new Intent(this, PlayActivity.class);
        // PlayActivity has to read the item back under the key CHANNEL_ITEM.
        intent.putExtra("CHANNEL_ITEM", item);
        startActivity(intent);
    }

    @Override
    public void onClickToVideo(ChannelDetail item, Category category) {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra("CHANNEL_ITEM", item);
        // Same as the one-argument form, with the category added under CATEGORY_ITEM.
        intent.putExtra("CATEGORY_ITEM", category);
        startActivity(intent);
    }

    @Override
    public void onClickToWap(String title, String url, boolean needCache) {
        Intent intent = new Intent(this, WapActivity.class);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("WEB_URL", url);
        // The needCache flag travels under the key WEB_POST, so the receiving activity must read
        // it by that name.
        intent.putExtra("WEB_POST", needCache);
        startActivity(intent);
    }

    @Override
    public void openPluginActivity(DLIntent dlIntent) {
        // DLProxyFragmentActivity is the proxy class passed to DLPluginManager, and the plugin
        // activity is launched through it.
        DLPluginManager.getInstance(this).startPluginActivity(this, dlIntent,
                DLProxyFragmentActivity.class);
    }

    @Override
    public boolean isUserLogin() {
        // When no user is logged in, this returns false and also shows the login layout, so a
        // caller can simply stop on false.
        if (UserUtil.isUserLogin()) {
            return true;
        } else {
            showLoginLayout();
            return false;
        }
    }

    @Override
    public void doUserLogin() {
        WxUtil.wxLoginRequest(this);
    }

    @Override
    public void loginByChannel(int channel) {
        // doLogin picks the login flow by channel number.
        doLogin(channel);
    }

    @Override
    public void doShare(ShareModule mData) {
        // Fills in the default icon when no image was given. This writes into the caller's
        // ShareModule and reads resources through StaticApplicationContext.context, so init must
        // have run first.
        if (mData.imgBm == null) {
            mData.imgBm = BitmapFactory.decodeResource(
                    StaticApplicationContext.context.getResources(), R.drawable.icon_rect);
        }
        ShareUtil.startShare(this, mData);
    }


    @Override
    public void shareWeiboVideo(String content, String link, Bitmap bitmap) {
        if (bitmap == null) {
            // Same fallback icon as doShare, but loaded through this activity's own resources.
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_rect);
        }

        ShareModule module = new ShareModule(link, content, bitmap);
        WeiboUtil.getInstance(this).startShareVideo(this, module);
    }


    @Override
    public void shareWeiboImg(String imgPath, String content) {
        ShareModule module = new ShareModule();
        module.imagePath = imgPath;
        module.content = content;
        WeiboUtil.getInstance(this).startShareImg(this, module);
    }

    @Override
    public void showShareLayout(OnShareChannelSelected cancelShareCallback) {

    }

    @Override
    public boolean isWxInstalled() {
        return ShareUtil.isWXAppInstalled();
    }

    @Override
    public void exeHttpRequest(HashMap<String, String> params, Class clazz, String tag, Response.Listener listener) {
        BFJSONRequest request = new BFJSONRequest(clazz, params, listener);

        // A null or blank tag leaves the request untagged.
        if (StringUtils.isNotBlank(tag)) {
            request.setTag(tag);
        }

        HttpRequestLoader.getInstance(this).startHttpLoader(request);
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    public View getBaseRootView() {
        // Unless a subclass overrides getRootView, this returns null.
        return getRootView();
    }

    @Override
    public void tooglePush() {
        // Reads the stored push state and flips it: when push is on it unregisters, when off it
        // registers.
        if (PushSetting.isPushOn(this)) {
            PushSetting.unregistPush(this);
        } else {
            PushSetting.registPush(this);
        }
    }

    @Override
    public boolean isPushOn() {
        return PushSetting.isPushOn(this);
    }

    @Override
    public void registToReceiveKeyBackGroup(CanCloseLayout closeLayout) {
        registToGroup(closeLayout);
    }

    @Override
    public void onReady() {

    }

    public boolean dismissShareLayout() {
        // Returns true only when the panel was visible and a hide animation was started, so a
        // back-key handler can consume the press. A null or already hidden panel gives false.
        if (mShareLayout != null && mShareLayout.getVisibility() == View.VISIBLE) {
            manageShareLayout(false);
            return true;
        }
        return false;
    }

    public View generatorShareLayout() {
        // Inflated with no parent, so the caller must add the returned view to a layout. Each call
        // replaces all four fields with fresh views.
        mShareLayout = View.inflate(this, R.layout.share_channel_layout, null);
        mShareWechat = mShareLayout.findViewById(R.id.share_wechat);
        mShareTimeline = mShareLayout.findViewById(R.id.share_timeline);
        mShareWeibo = mShareLayout.findViewById(R.id.share_weibo);

        return mShareLayout;
    }

    public void manageShareLayout(final boolean show) {
        // Runs from 0 to 1 when showing and from 1 to 0 when hiding, over 400 ms. The same value
        // drives the alpha and, when showing, the slide.
        ValueAnimator va = ValueAnimator.ofFloat(show ? 0.f : 1.f, show ? 1.f : 0.f);
        va.setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();

                mShareLayout.setAlpha(scale);
                mShareWechat.setAlpha(scale);
                mShareWeibo.setAlpha(scale);
                mShareTimeline.setAlpha(scale);

                if (show) {
                    // Buttons rise into place from one button height below. With a WeChat button
                    // 120 px tall, scale 0.25 gives (1 - 0.25) * 120 = 90 px and scale 1 gives 0.
                    // Hiding only fades.
                    float transY = (1.f - scale) * mShareWechat.getHeight();
                    mShareWechat.setTranslationY(transY);
                    mShareWeibo.setTranslationY(transY);
                    mShareTimeline.setTranslationY(transY);
                }

            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is zeroed before the panel is made visible, so it does not flash at full
                // opacity before the first animation frame.
                if (show) {
                    mShareLayout.setAlpha(0.f);
                    mShareWechat.setAlpha(0.f);
                    mShareWeibo.setAlpha(0.f);
                    mShareTimeline.setAlpha(0.f);
                    mShareLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel stays VISIBLE through the fade-out and becomes GONE only after the
                // last frame.
                if (!show) {
                    mShareLayout.setVisibility(View.GONE);
                }
            }

        });
        va.start();
    }

}

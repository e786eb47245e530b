/*
 * Drives two kinds of video ads: a front ad shown over the play screen before playback, and a
 * pause ad loaded into the ad_pause container. fetchAndShowAd requests the front ad. A video
 * response goes through myHandler, which waits until VisibilityChecker reports the overlay as
 * shown before recording an impression and setting the video URI. Image and GIF responses show at
 * once with a countdown in seconds. Each way out of the front ad ends in frontAdFinished, which
 * hides the overlay, preloads the pause ad and calls onFinished; showAd and clearAd later show and
 * reset the pause ad.
 */
package com.dravidor.video.ad;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravidor.R;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.nativevideo.BaiduVideoNative;
import com.baidu.mobad.nativevideo.BaiduVideoResponse;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;

import java.io.IOException;
import java.util.List;

public class VideoAdHelper {
    private static final String TAG = "VIDEO_ADD";
    /**
     * Static, so setAdId changes them for every instance; they are read only when a request object
     * is built, so a change affects later requests only.
     */
    public static String AD_ID_FOR_PAUSE = "3036864";
    public static String AD_ID_FOR_PREPLAY = "3036848";
    /**
     * Static and overwritten by each constructor, so all instances share the size set by the most
     * recent one.
     */
    private static int IMG_WIDTH = 400;
    private static int IMG_HEIGHT = 400;
    /**
     * Message code that myHandler acts on; any other message code is passed straight to the base
     * handler.
     */
    private static int CHECK_VISIBILITY = 0;

    private RelativeLayout adViewFront;
    private ImageView adImage;
    private TextView mTextView;

    private IAdStateListener mAdListener;

    /**
     * Last result of VisibilityChecker.getViewState; stays -1 until the first check runs.
     */
    private int show_state = -1;

    private Context context;
    /**
     * Pause interstitial, replaced by createAdForVideoPause whenever it is null or not ready.
     */
    private InterstitialAd mAd;

    private RelativeLayout llPauseAd;


    private PrerollVideoLayout mVideoLayout;
    /**
     * First response of the latest front-ad request, read later by myHandler, realPlay and the
     * click listeners.
     */
    private BaiduVideoResponse mNrAd;

    /**
     * Needs the activity layout to hold R.id.ad_pause, whose parent is a ViewGroup and whose
     * layout params are RelativeLayout.LayoutParams, or the casts fail.
     */
    public VideoAdHelper(Activity ctx, IAdStateListener listener) {
        context = ctx;
        mAdListener = listener;
        // The pause ad goes into the layout's ad_pause; the pre-roll views come from ad_videocontrols,
        // laid over the whole play screen.
        llPauseAd = (RelativeLayout) ctx.findViewById(R.id.ad_pause);
        ViewGroup screen = (ViewGroup) llPauseAd.getParent();
        adViewFront = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.ad_videocontrols, screen, false);
        screen.addView(adViewFront);
        adImage = (ImageView) adViewFront.findViewWithTag("ad_image");
        mTextView = (TextView) adViewFront.findViewWithTag("ad_countdown");
        mVideoLayout = (PrerollVideoLayout) adViewFront.findViewWithTag("ad_video");
        // Square side of half the absolute screen height, e.g. 1920 px gives 960 x 960; loadAd
        // requests the pause ad at this same size.
        IMG_HEIGHT = IMG_WIDTH = SysUtil.getAbsoluteScreenHeight(ctx) / 2;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llPauseAd.getLayoutParams();
        params.width = IMG_WIDTH;
        params.height = IMG_HEIGHT;

        // Visible from construction, so isAdShowing is true until frontAdFinished or clearAd hides
        // it.
        adViewFront.setVisibility(View.VISIBLE);
    }

    public static void setAdId(String idForPause, String idForPreplay) {
        AD_ID_FOR_PAUSE = idForPause;
        AD_ID_FOR_PREPLAY = idForPreplay;
    }

    /**
     * Keeps an existing ad that is ready; otherwise builds a new one, attaches the listener and
     * starts loading.
     */
    public void createAdForVideoPause() {

        if (mAd == null || !mAd.isAdReady()) {

            mAd = new InterstitialAd(context, AdSize.InterstitialForVideoPausePlay, AD_ID_FOR_PAUSE);

            //设置监听器，广告状态会在监听器中通知
            mAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    Utils.Log(TAG, "onAdReady");
                    //广告条对象已经准备好，此时可以调用广告的展现函数
                }

                @Override
                public void onAdPresent() {
                    Utils.Log(TAG, "onAdPresent");
                    //广告开始展现

                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    // A click ends the pause ad for the listener just as a dismissal does.
                    Utils.Log(TAG, "onAdClick");
                    //广告被点击
                    if (mAdListener != null) {
                        mAdListener.onPauseAdFinished();
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    Utils.Log(TAG, "onAdFailed");
                    //广告载入失败
                }

                @Override
                public void onAdDismissed() {
                    Utils.Log(TAG, "onAdDismissed");
                    if (mAdListener != null) {
                        mAdListener.onPauseAdFinished();
                    }
                }
            });
            loadAd();
        }

    }

    private void loadAd() {
        mAd.loadAdForVideoApp(IMG_WIDTH,IMG_HEIGHT);
    }

    /**
     * When the ad is null or not ready, nothing is shown and a new load starts, replacing the
     * current ad object; the caller must call again later to display it.
     */
    public void showAd() {
        if (mAd == null) {
            createAdForVideoPause();
        } else {
            if(mAd.isAdReady()){
                llPauseAd.setVisibility(View.VISIBLE);
                mAd.showAdInParentForVideoApp((Activity) context, llPauseAd);
            } else {
                createAdForVideoPause();
            }
        }
    }

    /**
     * Hides both ads, empties the pause container, then starts loading the next pause ad.
     */
    public void clearAd() {
        adViewFront.setVisibility(View.GONE);
        llPauseAd.setVisibility(View.GONE);
        llPauseAd.removeAllViews();
        createAdForVideoPause();
    }

    /**
     * Reflects only the front-ad overlay, not the pause container.
     */
    public boolean isAdShowing() {
        return adViewFront.getVisibility() == View.VISIBLE;
    }

    public void fetchAndShowAd(Activity ctx) {
        BaiduVideoNative bvNative = new BaiduVideoNative(ctx, AD_ID_FOR_PREPLAY,
                new BaiduVideoNative.BaiduVideoNetworkListener() {
                    @Override
                    public void onAdLoad(List<BaiduVideoResponse> responses) {
                        // Only the first response is used. A null or empty list, or a material
                        // type that is not supported, ends the front ad at once.
                        if (null != responses && responses.size() > 0) {
                            //获取广告物料
                            mNrAd = responses.get(0);
                            Log.i(TAG, "mNrAd.getMaterialType() is " + mNrAd.getMaterialType());
                            if (mNrAd.getMaterialType() == BaiduVideoResponse.PrerollMaterialType.VIDEO) {
                                //视频类型广告处理逻辑

                                Utils.Log(TAG, "收到视频广告:" + mNrAd.getVideoUrl() + ",duration:" + mNrAd.getDuration());
                                // Video playback is routed through the handler so that it waits
                                // for the visibility check instead of starting at once.
                                myHandler.sendEmptyMessage(CHECK_VISIBILITY);
                            } else if (mNrAd.getMaterialType() == BaiduVideoResponse.PrerollMaterialType.NORMAL) {
                                //图片类型广告处理逻辑
                                updateview(mNrAd);
                                Utils.Log(TAG, "收到图片贴片广告" + mNrAd.getImageUrl());
                            } else if (mNrAd.getMaterialType() == BaiduVideoResponse.PrerollMaterialType.GIF) {
                                //动画贴片处理逻辑
                                updateview(mNrAd);
                                Utils.Log(TAG, "收到gif贴片广告" + mNrAd.getImageUrl());
                            } else {
                                //其他类型广告逻辑
                                Utils.Log(TAG, "物料类型不支持");
                                frontAdFinished();
                            }
                        } else {
                            frontAdFinished();
                        }
                    }

                    @Override
                    public void onAdFail(NativeErrorCode errorCode) {
                        //没有收到广告，或者广告获取失败
                        Utils.Log(TAG, "没有收到广告，请检查");
                        frontAdFinished();
                    }
                });
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a density of 2.0 gives a 500 px request height.
        int height = (int) (250 * context.getResources().getDisplayMetrics().density);  // 高度指定为250dp
        bvNative.makeRequest(new RequestParameters.Builder().setWidth(width).setHeight(height).build());
    }

    /**
     * Completion of playback ends the front ad, and so does an IOException from setting the URI.
     */
    private void realPlay() {
        // Reached only after the overlay passes the visibility check; it sets the URI and the
        // completion listener.
        Uri uri = Uri.parse(mNrAd.getVideoUrl());
        try {
            mVideoLayout.setVideoURI(uri);
            mVideoLayout.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    frontAdFinished();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            frontAdFinished();
        }
    }

    /**
     * Runs on every CHECK_VISIBILITY message, so both click listeners are reassigned on each
     * retry; both forward the click with the current playback position.
     */
    private void startConfig(BaiduVideoResponse response) {
        configAd(response);
        mVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNrAd.handleClick(v, mVideoLayout.getCurrentPosition());
            }
        });
    }

    /**
     * The countdown is kept in the text view itself. With text "5" it steps to 4, 3, 2, 1 and 0
     * once a second, and the run that finds 0 ends the ad, about six seconds after the start.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Integer countdown = Integer.parseInt(mTextView.getText().toString());
            if (countdown > 0) {
                countdown--;
                mTextView.setText("" + countdown);
                myHandler.postDelayed(runnable, 1000);
            } else {
                frontAdFinished();
            }
        }
    };

    /**
     * Called on video completion, at the end of the countdown, and when the ad fails to load or
     * cannot be shown. It also preloads the pause ad before notifying onFinished.
     */
    public void frontAdFinished() {
        // removeAllViews empties the overlay for good, so the image, countdown and video views are
        // gone after the first finish.
        adViewFront.setVisibility(View.GONE);
        adViewFront.removeAllViews();
        createAdForVideoPause();
        if (mAdListener != null) {
            mAdListener.onFinished();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this helper.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Retries once a second while the state is not shown; an exception from getViewState
            // stops the retries, with no call to frontAdFinished.
            if (msg.what == CHECK_VISIBILITY) {
                startConfig(mNrAd);
                try {
                    show_state = VisibilityChecker.getViewState(adViewFront);
                    // 0 is VisibilityChecker.SHOW_STATE_SHOW. Any other state retries after one
                    // second, until the activity is finishing.
                    if (show_state == 0) {
                        mNrAd.recordImpression(adViewFront);
                        mVideoLayout.setVisibility(View.VISIBLE);
                        realPlay();
                    } else if (!((Activity) context).isFinishing()) {
                        myHandler.sendEmptyMessageDelayed(CHECK_VISIBILITY, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * The tip view is set up by whether the ad is an app download, and a tap on it forwards the
     * click.
     */
    private void configAd(BaiduVideoResponse response) {
        mVideoLayout.configTipView(response.isDownloadApp());
        mVideoLayout.setTipViewClickedListener(new PrerollVideoLayout.TipViewClickedListener() {
            @Override
            public void onTipViewClicked(View v) {
                // 在这里完成触发百度广告点击处理的逻辑
                mNrAd.handleClick(v, mVideoLayout.getCurrentPosition());
            }
        });

    }

    /**
     * Records the impression at once, with no visibility check, then loads the image and starts
     * the countdown.
     */
    private void updateview(final BaiduVideoResponse ad) {
        //记录视图曝光
        ad.recordImpression(adViewFront);
        adViewFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理广告点击
                ad.handleClick(v);
            }
        });
        //加载图片
        adImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(context).fillImage(adImage, ad.getImageUrl());
        int duration = ad.getDuration();
        // Duration is in milliseconds; zero or less falls back to 10000, so the countdown starts
        // at "10". 7500 would show "7".
        if (duration <= 0) duration = 10000;
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText("" + duration / 1000);
        myHandler.postDelayed(runnable, 1000);
    }

    /**
     * onPauseAdFinished fires on a pause-ad click or dismissal; onFinished fires when the front ad
     * ends.
     */
    public interface IAdStateListener {
        void onPauseAdFinished();

        void onFinished();
    }
}

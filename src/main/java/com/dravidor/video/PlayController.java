/*
 * Drives the on-screen controls laid over a video player, and relays what the user does to an
 * IPlayController. The constructor inflates the control layout into the root view and binds the
 * buttons, the seek bar, the chat input and the share panel. init supplies the channel data and
 * the IPlayController, and setVideoHelper supplies the AubeVideoPlayer that reports position and
 * duration. These must be set before play, pause, progress or click handling runs. Three atomic
 * flags are shared across methods: mAnimating serializes several overlay animations,
 * mCanPerformEvent gates clicks and gestures, and mIsOnTouchMode stops playback updates from
 * moving the seek bar while the user drags. The playing state is stored as a Boolean tag on the
 * play button.
 */
package com.dravidor.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.asha.vrlib.MDVRLibrary;
import com.dravidor.R;
import com.dravidor.control.CardsController;
import com.dravidor.control.DataManager;
import com.dravidor.control.GoodsCardController;
import com.dravidor.guide.ViewTarget;
import com.dravidor.model.VideoHighlightData;
import com.dravidor.utils.AnimatorUtil;
import com.dravidor.views.FavorCart;
import com.dravidor.views.FavorList;
import com.dravidor.views.GoodsHotpotLayout;
import com.dravidor.views.HighlightVideoView;
import com.dravidor.views.PlayerSeekBar;
import com.dravidor.views.ResolutionSelector;
import com.dravidor.views.TouchableProgress;
import com.dravidor.views.vote.AnimatorHelper;
import com.telmetor.baseframework.ImageLoader;
import com.telmetor.baseframework.dynamicload.video.AbstractController;
import com.telmetor.baseframework.dynamicload.video.AubeVideoPlayer;
import com.telmetor.baseframework.dynamicload.video.IPlayController;
import com.telmetor.baseframework.dynamicload.video.IPlayPresenter;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.share.ShareModule;
import com.telmetor.baseframework.share.ShareUtil;
import com.telmetor.baseframework.share.WeiboUtil;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.ImageParamUtils;
import com.telmetor.baseframework.utils.PlayerUtil;
import com.telmetor.baseframework.utils.SoftInputUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.UserUtil;
import com.telmetor.baseframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements View.OnClickListener so that one onClick method serves every button registered with
 * this.
 */
public class PlayController implements View.OnClickListener,IPlayPresenter {

    /**
     * Length in milliseconds of the tip slide, the resolution selector fade, the login panel swap
     * and the tool bar fade; the share panel uses 400 ms instead.
     */
    private static final int DURATION = 300;
    private Context mContext;
    private ChannelDetail mChannelInfo;

    private View mRootView;
    private TextView mVideoTips;
    private TouchableProgress mProgress;
    private ResolutionSelector mResolutionSelector;

    private View mTopController;
    private View mBottomController;
    private FavorCart mFavorCart;
    private GoodsHotpotLayout mGoodsLayout;

    private FavorList mFavorList;

    //top controller
    private View mBack;
    private View mSetting;
    private View mShare;
    private TextView mTitle;
    private ImageView mVrGesture;
    private ImageView mVrGlass;

    //bottom controller
    private TextView playDuration;
    private TextView videoDuration;
    private ImageView mPlay;
    private View mTalk;
    private ImageView mDanmu;
    private View mZoom;
    private ImageView mSound;
    /**
     * True while the user drags the seek bar or seeks with a gesture; updateProgress leaves the
     * seek bar alone while it is set.
     */
    private AtomicBoolean mIsOnTouchMode = new AtomicBoolean(false);
    /**
     * Set when the chat input opens. manageEditContent(false) calls play() only when it is set,
     * and a tap on the play button clears it.
     */
    private AtomicBoolean mPauseByDanmu = new AtomicBoolean(false);

    private View mOperationBottom;
    private View mOperationLogin;
    private View mLoginCancel;
    private View mLoginConfirm;
    private View mLoginTxt;

    private View mChatLayout;
    private View mChatSend;
    private EditText mChatContent;

    private PlayerSeekBar skbProgress;

    private IPlayController iPlayController;
    private AubeVideoPlayer mVideoHelper;
    private String mDanmuContent;

    /**
     * One flag shared by the resolution selector, the login panel and the chat layout animations.
     * While any of them runs, a request to start another is dropped, not queued.
     */
    private AtomicBoolean mAnimating = new AtomicBoolean(false);
    /**
     * Set by updateState. While it is false, onClick handles only the back button, and
     * manageProgress and cancelSeek do nothing.
     */
    private AtomicBoolean mCanPerformEvent = new AtomicBoolean(false);
    /**
     * Records that pauseWhenLogin paused the video, so resumeFromLogin restarts only a video that
     * it stopped.
     */
    private boolean mPauseByLogin = false;

    private HighlightVideoView mHighlightVideoView;
    private View mShareLayout;
    private View mShareWechat;
    private View mShareTimeline;
    private View mShareWeibo;

    /**
     * Last keyboard height estimate from spyOnKeyboard; the chat animation runs only when this
     * value changes.
     */
    private int previousHeightDifference = 0;
    /**
     * Duration and start position cached at the start of a gesture seek in manageProgress, and
     * reset to 0 once the seek commits; 0 means not captured yet.
     */
    private long duration = 0;
    private long currentProgress = 0;
    /**
     * Local file paths of the share images. preloadPic fills them asynchronously, and they stay
     * blank until a download succeeds.
     */
    private String mShareWeiboPicPath;
    private String mShareWechatPicPath;

    /**
     * Binds every view and listener once, and disables the seek bar until enableSeekBar is called.
     * init must follow before any listener that reads mChannelInfo fires.
     */
    public PlayController(View rootView) {
        mContext = rootView.getContext();
        mRootView = rootView;

        // The layout is attached directly to play_controller_layout, so the findViewById calls
        // below can resolve its children from mRootView.
        LayoutInflater.from(mContext).inflate(R.layout.activity_aube_controller,
                (ViewGroup) mRootView.findViewById(R.id.play_controller_layout), true);
        mVideoTips = (TextView)mRootView.findViewById(R.id.video_tips);
        mProgress = (TouchableProgress) mRootView.findViewById(R.id.progress_indicator);
        mResolutionSelector = (ResolutionSelector) mRootView.findViewById(R.id.definition_selector);
        mTopController = mRootView.findViewById(R.id.playerTopLayout);
        mBottomController = mRootView.findViewById(R.id.playerBottomLayout);
        mFavorCart = (FavorCart) mRootView.findViewById(R.id.favor_cart);
        mGoodsLayout = (GoodsHotpotLayout) mRootView.findViewById(R.id.goods_root);
        mFavorList = (FavorList)mRootView.findViewById(R.id.favor_list);
        // The favor list is positioned relative to the top controller bar.
        mFavorList.setAnchor(mTopController);
        mFavorList.initClickEvent(new FavorList.ICartClickListener() {
            @Override
            public void onClicked() {
                if(iPlayController!=null) {
                    iPlayController.rescheduleHideMessage();
                }
                // The analytics label combines the video title and id, which come from
                // mChannelInfo set in init.
                UmengUtils.reportUmengEvent(mContext,
                        "CLICK_CART",
                        UmengUtils.appendLabels(mChannelInfo.videoTitle,
                                mChannelInfo.videoid));
            }

            @Override
            public void hideGoods() {
                if(iPlayController!=null) {
                    iPlayController.hideGoods();
                }
            }
        });

        mBack = mRootView.findViewById(R.id.playBack);
        mSetting = mRootView.findViewById(R.id.playSetting);
        mShare = mRootView.findViewById(R.id.playShare);
        mTitle = (TextView)mRootView.findViewById(R.id.playTitle);
        mVrGesture = (ImageView)mRootView.findViewById(R.id.playGesture);
        mVrGlass = (ImageView)mRootView.findViewById(R.id.playGlass);

        playDuration = (TextView)mRootView.findViewById(R.id.playDuration);
        videoDuration = (TextView)mRootView.findViewById(R.id.videoDuration);
        // Both time labels read as zero until the first updateProgress call fills in real values.
        playDuration.setText(PlayerUtil.millsecondsToMinutes(0));
        videoDuration.setText(PlayerUtil.millsecondsToMinutes(0));
        mPlay = (ImageView) mRootView.findViewById(R.id.playController);
        // The tag starts as true, meaning playing. isPlaying in low-experience mode and
        // pauseWhenLogin read it instead of asking the player.
        mPlay.setTag(R.id.play_state, true);
        mTalk = mRootView.findViewById(R.id.playTalk);
        mDanmu = (ImageView)mRootView.findViewById(R.id.playDanmu);
        mZoom = mRootView.findViewById(R.id.playZoom);
        mSound = (ImageView)mRootView.findViewById(R.id.playSound);
        // The sound toggle is visible only in debug builds; its click listener is also registered
        // only in debug builds, further down.
        if(Constant.DEBUG){
            mSound.setVisibility(View.VISIBLE);
        } else {
            mSound.setVisibility(View.GONE);
        }

        mOperationBottom = mRootView.findViewById(R.id.operation_bottom);
        mOperationLogin = mRootView.findViewById(R.id.operation_login);
        mLoginCancel = mRootView.findViewById(R.id.login_cancel);
        mLoginConfirm = mRootView.findViewById(R.id.login_confirm);
        mLoginTxt = mRootView.findViewById(R.id.login_txt);

        mChatLayout = mRootView.findViewById(R.id.chat_layout);
        mChatSend = mRootView.findViewById(R.id.chat_send);
        mChatContent = (EditText)mRootView.findViewById(R.id.chat_txt);

        mChatSend.setOnClickListener(this);
        mChatLayout.setOnClickListener(this);
        // When a status bar height is known, the status_bar spacer takes that height and the chat
        // layout is padded by the same amount, so its content sits below the status bar.
        int height = SysUtil.getStatusBarHeight(mContext);
        if(height>0){
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRootView
                    .findViewById(R.id.status_bar).getLayoutParams();
            param.height = height;
            mChatLayout.setPadding(0, height, 0, 0);
        }
        // The IME send action behaves like the send button. Returning false leaves the editor's
        // default action handling in place.
        mChatContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendDanmu();
                }
                return false;
            }
        });

        skbProgress = (PlayerSeekBar)mRootView.findViewById(R.id.skbProgress);
        skbProgress.setOnSeekChangeListener(new PlayerSeekBar.OnSeekChangeListener() {

            @Override
            public void onStopTrackingTouch(PlayerSeekBar seekBar) {
                // Commits the drag with both trailing flags true, and schedules the tool bar to
                // hide. Clearing touch mode lets updateProgress drive the seek bar again.
                if(iPlayController!=null) {
                    iPlayController.onProgressChanged(seekBar, seekBar.getProgress(), true, true);
                    iPlayController.sendHideMessage();
                }
                mIsOnTouchMode.set(false);
                endUpdateProgress();
            }

            @Override
            public void onStartTrackingTouch(PlayerSeekBar seekBar) {
                // Touch mode is set first, so playback updates cannot move the thumb during the
                // drag. The pending hide message is removed, so the tool bar stays up while
                // dragging.
                mIsOnTouchMode.set(true);
                if(iPlayController!=null) {
                    iPlayController.removeHideMessage();
                }
                PlayController.this.onStartTrackingTouch();
                UmengUtils.reportUmengEvent(mContext,
                        "TO_PROCEED_OR_RECEDE_BY_SEEKBAR", UmengUtils.appendLabels(mChannelInfo.videoid, mChannelInfo.videoTitle));
            }

            @Override
            public void onProgressChanged(PlayerSeekBar seekBar, int progress, boolean firstTrigger) {
                    if(iPlayController!=null) {
                        iPlayController.onProgressChanged(seekBar, progress, firstTrigger, false);
                    }
                // The label treats progress as a percentage of mChannelInfo.duration in seconds.
                // For example, a duration of 200 and progress 25 give 200*25*1000/100 = 50000 ms.
                if(firstTrigger){
                    playDuration.setText(PlayerUtil.millsecondsToMinutes(mChannelInfo.duration * progress * 1000/100));
                }
                // The highlight view follows every progress step, and the controller's pending
                // handler messages are cleared.
                startUpdateProgress(progress);
            }

            @Override
            public void onLocateProgress(int progress) {
                if(iPlayController!=null) {
                    iPlayController.onLocateProgress(progress);
                    iPlayController.sendHideMessage();
                }
                mIsOnTouchMode.set(false);
                endUpdateProgress();
            }
        });

        mHighlightVideoView = (HighlightVideoView)mRootView.findViewById(R.id.video_highlight_group);
        mShareLayout = mRootView.findViewById(R.id.share_layout);
        mShareWechat = mRootView.findViewById(R.id.share_wechat);
        mShareTimeline = mRootView.findViewById(R.id.share_timeline);
        mShareWeibo = mRootView.findViewById(R.id.share_weibo);

        // Tapping the backdrop closes the panel. Each share button first starts its share and then
        // closes the panel.
        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageShareLayout(false);
            }
        });
        mShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false selects share channel 1 in the other startShare overload, and true selects
                // the timeline channel 2.
                startShare(false);
                manageShareLayout(false);
            }
        });
        mShareTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startShare(true);
                manageShareLayout(false);
            }
        });
        mShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWeiboShare();
                manageShareLayout(false);
            }
        });

        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mVrGesture.setOnClickListener(this);
        mVrGlass.setOnClickListener(this);
        mZoom.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mTalk.setOnClickListener(this);
        mDanmu.setOnClickListener(this);
        mLoginConfirm.setOnClickListener(this);
        mLoginTxt.setOnClickListener(this);
        mLoginCancel.setOnClickListener(this);

        if(!Constant.DEBUG){
            mSound.setVisibility(View.GONE);
        } else {
            mSound.setOnClickListener(this);
        }

        // Watches layout changes on the root view to detect the soft keyboard opening and closing.
        spyOnKeyboard(mRootView);

        skbProgress.setEnabled(false);
    }

    /**
     * Downloads the share images to local files. Each image is fetched only while its stored path
     * is blank, so a path that is already set is kept. The Wechat image requests a 200x200 square
     * URL. A failed download leaves the path blank: startWeiboShare then shows a toast, and
     * startShare shares without a bitmap.
     */
    private void preloadPic() {
        if(StringUtils.isNotBlank(mChannelInfo.weiboPic)&&
                StringUtils.isBlank(mShareWeiboPicPath)){
            ImageLoader.getInstance(mContext).preloadBitmapToFile(mChannelInfo.weiboPic, new ImageLoader.IPreloadCallback<String>() {
                @Override
                public void onSuccess(String path) {
                    if(StringUtils.isNotBlank(path)) {
                        mShareWeiboPicPath = path;
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

        if(StringUtils.isNotBlank(mChannelInfo.sharePic) &&
                StringUtils.isBlank(mShareWechatPicPath)){
            ImageLoader.getInstance(mContext).preloadBitmapToFile(ImageParamUtils.getSquareUrl(mChannelInfo.sharePic, 200, 200), new ImageLoader.IPreloadCallback<String>() {
                @Override
                public void onSuccess(String path) {
                    if(StringUtils.isNotBlank(path)) {
                        mShareWechatPicPath = path;
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

    }

    @Override
    public void init(ChannelDetail info,Category category, Context context,IPlayController iPlayerController) {
        this.mChannelInfo = info;
        this.iPlayController = iPlayerController;
        mTitle.setText(mChannelInfo.videoTitle);
        skbProgress.setVideoLength(mChannelInfo.duration);
        loadHighlightPoint(mChannelInfo.videoid);
        if(StringUtils.isNotBlank(mChannelInfo.shareUrl)) {
            mShare.setVisibility(View.VISIBLE);
        }
        reloadGoods();
        preloadPic();
    }

    @Override
    public List<AbstractController> getControllers() {
        List<AbstractController> list = new ArrayList<>();
        list.add(new CardsController(mContext, (ViewGroup) mRootView.findViewById(R.id.card_root)));
        list.add(new GoodsCardController(mContext, (ViewGroup) mRootView.findViewById(R.id.goods_root)));
        return list;
    }

    @Override
    public void switchGoodsHotpotSize(boolean shouldSmall) {
        if(mGoodsLayout!=null &&
                mGoodsLayout.getVisibility() ==View.VISIBLE){
           mGoodsLayout.switchSize(shouldSmall);
        }
    }

    @Override
    public void removeGoodsFromFavor(String goodsId) {
        mFavorList.remove(goodsId);
    }

    @Override
    public void addGoodsToFavor(List<GoodsItem> list) {
        mFavorList.addItems(list, true);
    }

    @Override
    public boolean interceptManageEvent() {
        boolean result = false;
        if(isKeyboardOn()){
            hideKeyboard();
            result = true;
        } else if(hideResolutionSelector()) {
            result = true;
        } else if(mGoodsLayout.goodsViewRemoveable()) {
            result = true;
        } else if(mFavorList.isShowing()){
            mFavorList.hideList();
            result = true;
        } else if(mFavorCart.getVisibility() == View.VISIBLE){
            mFavorCart.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    @Override
    public void displayHotpot(int type) {
        if(mGoodsLayout!=null){
            // Type 0 passes true and any other value passes false.
            mGoodsLayout.diaplayHotpot(type==0);
        }
    }

    /**
     * Copies every goods entry that DataManager holds into the favor list, passing false as the
     * second argument; addGoodsToFavor passes true instead.
     */
    private void reloadGoods(){
        DataManager model = DataManager.getInstance(mContext);
        Iterator<Map.Entry<String, GoodsItem>> iterator = model.goodsIterator();
        while (iterator.hasNext()){
            Map.Entry<String, GoodsItem> entry = iterator.next();
            mFavorList.addItem(entry.getValue(), false);
        }
    }

    @Override
    public void showGoodsCart() {
        if(mFavorCart.fill(DataManager.getInstance(mContext).goodsIterator())){
            Animation animSelectIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            animSelectIn.setDuration(200);
            animSelectIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFavorCart.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mFavorCart.startAnimation(animSelectIn);
        }
    }

    @Override
    public void hideGoodsLayout() {
        if(mGoodsLayout!=null) {
            mGoodsLayout.hideGoods();
        }
    }

    @Override
    public void hideFavorCartIfVisible() {
        if(mFavorList!=null && mFavorList.isShowing()){
            mFavorList.hideList();
        }
    }

    @Override
    public void hideGoodsCart() {
        if(mFavorCart!=null &&
                mFavorCart.getVisibility() == View.VISIBLE){
            mFavorCart.setVisibility(View.GONE);
        }
    }

    @Override
    public void videoTxtTipsIn(String txt) {
        if(mVideoTips.getVisibility()!=View.VISIBLE) {
            mVideoTips.setText(txt);

            ObjectAnimator anim = ObjectAnimator.ofFloat(mVideoTips, "translationY", mVideoTips.getHeight(), 0);
            anim.setDuration(DURATION);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mVideoTips.setVisibility(View.VISIBLE);
                    new CountDownTimer(3*1000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            videoTxtTipsOut();
                        }
                    }.start();
                }
            });
            anim.start();
        }
    }

    @Override
    public void videoTxtTipsOut() {
        if(mVideoTips.getVisibility()==View.VISIBLE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mVideoTips, "translationY", 0, mVideoTips.getHeight());
            anim.setDuration(DURATION);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mVideoTips.setVisibility(View.INVISIBLE);
                    mAnimating.set(false);
                }
            });
            anim.start();
        }
    }

    @Override
    public void setVideoHelper(AubeVideoPlayer helper) {
        this.mVideoHelper = helper;
    }

    @Override
    public void updateContent(ChannelDetail videoInfo) {
        this.mChannelInfo = videoInfo;
        if(StringUtils.isNotBlank(mChannelInfo.shareUrl)) {
            mShare.setVisibility(View.VISIBLE);
        }
        updateTitle(mChannelInfo.videoTitle);
        preloadPic();
    }

    /**
     * Does not send anything itself. It stores the text in mDanmuContent, hides the keyboard and
     * the tool bar, and leaves the send to the next play() call. Hiding the keyboard lets
     * spyOnKeyboard call manageEditContent(false); because mPauseByDanmu is set, that calls
     * play(), which sends the text at the current position.
     */
    private void sendDanmu() {
        String txt = mChatContent.getText().toString();
        mChatContent.clearFocus();
        SoftInputUtil.hideShow(mChatContent);
        if(iPlayController!=null){
            iPlayController.hideToolsBar();
        }
        mDanmuContent = txt;
    }

    @Override
    public void setupResolutions(Map<Integer, String> definitions, int currentIndex) {
        mResolutionSelector.fill(definitions, currentIndex, new ResolutionSelector.ISelectorListener() {
            @Override
            public void onSelect(String definition, int index) {
                if (iPlayController != null) {
                    iPlayController.changeDefinition(definition, index);
                    updateState(false);
                }
                resolutionSelectorOut();
            }

            @Override
            public void dismiss() {
                resolutionSelectorOut();
            }
        });
    }

    private void resolutionSelectorOut(){
        // Fades the selector from 1 to 0 while it slides right by its own width. At fValue 0.25,
        // for example, translationX is 0.75 times the width. If another animation holds
        // mAnimating, the call is dropped and the selector stays on screen.
        if(!mAnimating.get()) {
            mAnimating.set(true);
            AnimatorUtil.animFloat(DURATION, 1, 0, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fValue = (float) animator.getAnimatedValue();
                    mResolutionSelector.setAlpha(fValue);
                    mResolutionSelector.setTranslationX((1 - fValue) * mResolutionSelector.getWidth());
                }
            }, new AnimatorListenerAdapter() {
                @Override

                public void onAnimationEnd(Animator animation) {
                    mResolutionSelector.setVisibility(View.GONE);
                    mAnimating.set(false);
                }
            });
        }
    }

    private void resolutionSelectorIn(){
        // Alpha is set to 0 before the view becomes visible, so it does not flash at full opacity
        // before the fade starts. The animation runs the same path as resolutionSelectorOut in
        // reverse.
        if(!mAnimating.get()) {
            mAnimating.set(true);
            mResolutionSelector.setAlpha(0);
            mResolutionSelector.setVisibility(View.VISIBLE);
            UmengUtils.reportUmengEvent(mContext,
                    "TO_VIDEO_SETTING", UmengUtils.appendLabels(mChannelInfo.videoid, mChannelInfo.videoTitle));
            AnimatorUtil.animFloat(DURATION, 0, 1, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fValue = (float) animator.getAnimatedValue();
                    mResolutionSelector.setAlpha(fValue);
                    mResolutionSelector.setTranslationX((1 - fValue) * mResolutionSelector.getWidth());
                }
            }, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimating.set(false);
                }
            });
        }
    }

    /**
     * Returns true when it consumed the request. If an animation is running, it only clears
     * mAnimating and reports handled. If the selector is visible, it starts the slide-out.
     * Otherwise it returns false.
     */
    public boolean hideResolutionSelector(){
        boolean result = true;
        if(mAnimating.get()){
            mAnimating.set(false);
        } else if(mResolutionSelector.getVisibility() == View.VISIBLE) {
           resolutionSelectorOut();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void play() {
        mPlay.setImageResource(R.drawable.icon_pause);
        mPlay.setTag(R.id.play_state, true);
        if(iPlayController!=null){
            iPlayController.start();
        }

        if(StringUtils.isNotBlank(mDanmuContent)) {
            if(iPlayController!=null){
                iPlayController.sendDanmu(mDanmuContent, mChannelInfo.videoid, (int) mVideoHelper.getCurrentProgress());
            }
            mDanmuContent = null;
            UmengUtils.reportUmengEvent(mContext,
                    "SEND_DANMU", UmengUtils.appendLabels(mChannelInfo.videoid, mChannelInfo.videoTitle));
        }

        SoftInputUtil.hideShow(mChatContent);
    }

    @Override
    public void showPauseAD() {
        if(iPlayController!=null){
            iPlayController.showPauseAD();
        }
    }

    @Override
    public void hidePauseAD() {
        if(iPlayController!=null){
            iPlayController.hidePauseAD();
        }
    }

    @Override
    public void pause() {
        mPlay.setImageResource(R.drawable.icon_play);
        mPlay.setTag(R.id.play_state, false);
        mVideoHelper.pausePlay();
        if(iPlayController!=null){
            iPlayController.pause();
            iPlayController.pauseDanmu();
        }
    }

    @Override
    public void pauseWhenFreeze() {
        if(iPlayController!=null){
            iPlayController.pauseWhenFreeze();
        }
    }

    @Override
    public void pauseWhenLogin(){
        if((Boolean)mPlay.getTag(R.id.play_state)) {
            mPauseByLogin = true;
            pause();
        }
    }

    @Override
    public void resumeFromLogin(){
        if(mPauseByLogin){
            play();
        }
        mPauseByLogin = false;
    }

    @Override
    public boolean isPlaying() {
        if (iPlayController.isLowExperience()) {
            return mPlay != null && (Boolean) mPlay.getTag(R.id.play_state);
        } else if (mVideoHelper != null && mVideoHelper.isPlaying()) {
            return true;
        }
        return false;
    }

    @Override
    public void enableSeekBar() {
        if(!skbProgress.isEnabled())
            skbProgress.setEnabled(true);
    }

    private boolean isLogin() {
        return UserUtil.isUserLogin();
    }

    @Override
    public void toWriteDammu(boolean showLoginTools) {
        mDanmuContent = null;
        if (showLoginTools) {
            hideLoginTools();
        }
        mChatLayout.setVisibility(View.VISIBLE);
        mChatContent.requestFocus();
        SoftInputUtil.showSoftInput(mChatContent);
        if(isPlaying()) {
            if(iPlayController!=null){
                iPlayController.clearHideMsg();
            }
            pause();
        }
        mPauseByDanmu.set(true);
        manageEditContent(true);
    }

    /**
     * Swaps the bottom operation bar and the highlight view out (card_out) and the login panel in
     * (card_in). A single card_out animation object drives both outgoing views. The outgoing views
     * become GONE and mAnimating is released when card_out ends.
     */
    private void showLoginTools() {
        if (!mAnimating.get()) {
            mAnimating.set(true);
            Animation animFly = AnimationUtils.loadAnimation(mContext, R.anim.card_in);
            animFly.setDuration(DURATION);
            animFly.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mOperationLogin.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation animFly1 = AnimationUtils.loadAnimation(mContext, R.anim.card_out);
            animFly1.setDuration(DURATION);
            animFly1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mOperationBottom.setVisibility(View.GONE);
                    mHighlightVideoView.setVisibility(View.GONE);
                    mAnimating.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mOperationBottom.startAnimation(animFly1);
            mHighlightVideoView.startAnimation(animFly1);
            mOperationLogin.startAnimation(animFly);
        }
    }

    /**
     * Mirror of showLoginTools: the bottom bar and highlight view come back with card_in, and the
     * login panel leaves with card_out and becomes GONE at its end.
     */
    private void hideLoginTools() {
        if (!mAnimating.get()) {
            mAnimating.set(true);
            Animation animFly = AnimationUtils.loadAnimation(mContext, R.anim.card_in);
            animFly.setDuration(DURATION);
            animFly.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mOperationBottom.setVisibility(View.VISIBLE);
                    mHighlightVideoView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation animFly1 = AnimationUtils.loadAnimation(mContext, R.anim.card_out);
            animFly1.setDuration(DURATION);
            animFly1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mOperationLogin.setVisibility(View.GONE);
                    mAnimating.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mOperationBottom.startAnimation(animFly);
            mHighlightVideoView.startAnimation(animFly);
            mOperationLogin.startAnimation(animFly1);
        }
    }

    /**
     * On every layout pass, compares the root view's height with the bottom of the visible window
     * frame. For example, a root height of 1920 and r.bottom of 1100 give 820. A gap above 100 px
     * counts as keyboard open, and 100 or less as closed. Only a change from
     * previousHeightDifference triggers an animation.
     */
    private void spyOnKeyboard(final View v){
        v.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        v.getWindowVisibleDisplayFrame(r);
                        int[] location = {0, 0};
                        mChatLayout.getLocationOnScreen(location);
                        int shouldMoveTo = location[1] + mChatLayout.getHeight();
                        int displayHeight = v.getRootView().getHeight();
                        int heightDifference = displayHeight - r.bottom;

                        if (heightDifference > 100) {
                            if (previousHeightDifference != heightDifference) {
                                previousHeightDifference = heightDifference;
                                // The chat layout is pushed in only when its bottom edge on screen
                                // lies below the visible frame, meaning the keyboard would cover
                                // it.
                                if(shouldMoveTo>r.bottom){
                                    manageEditContent(true);
                                }
                            }
                        } else {

                            if (previousHeightDifference != heightDifference) {
                                previousHeightDifference = heightDifference;
                                manageEditContent(false);
                            }
                        }
                    }
                });
    }

    /**
     * Reports whether the chat layout is visible, not whether the IME itself is shown.
     */
    public boolean isKeyboardOn(){
        return mChatLayout.getVisibility()==View.VISIBLE;
    }

    /**
     * Only hides the soft input. The chat layout closes afterwards through the layout listener in
     * spyOnKeyboard.
     */
    public void hideKeyboard(){
        SoftInputUtil.hideShow(mChatContent);
    }

    /**
     * Runs only when mAnimating is free. Fling gestures are turned off while the chat is open and
     * back on when it closes. On close, playback resumes first if mPauseByDanmu was set. At the
     * end of the close animation the layout becomes GONE and its text is cleared.
     */
    private void manageEditContent(final boolean show){
        if (!mAnimating.get()) {
            mAnimating.set(true);
            if(iPlayController!=null){
                iPlayController.manageFlingEvent(!show);
            }

            if(!show&&mPauseByDanmu.get()){
                mPauseByDanmu.set(false);
                play();
            }

            Animation animFly = show?AnimationUtils.loadAnimation(mContext, R.anim.push_top_in):
                    AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
            animFly.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(!show) {
                        mChatLayout.setVisibility(View.GONE);
                        mChatContent.setText("");
                    }

                    mAnimating.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mChatLayout.startAnimation(animFly);
        }
    }

    @Override
    public void manageToolVisibleState(boolean hide) {
        manageToolVisibleState(hide, true);
    }

    @Override
    public void manageToolVisibleState(final boolean hide, boolean manageHide) {
        ValueAnimator anim = hide?ValueAnimator.ofFloat(1, 0):ValueAnimator.ofFloat(0, 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fValue = (float) animation.getAnimatedValue();
                mTopController.setAlpha(fValue);
                mBottomController.setAlpha(fValue);
                mFavorList.setAlpha(fValue);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(!hide) {
                    mTopController.setVisibility(View.VISIBLE);
                    mBottomController.setVisibility(View.VISIBLE);
                    mFavorList.manageVisible(true, true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(iPlayController!=null){
                    iPlayController.onUpdateToolState(!hide);
                }
                if(hide) {
                    mTopController.setVisibility(View.GONE);
                    mBottomController.setVisibility(View.GONE);
                    mFavorList.manageVisible(true, false);
                }
            }
        });
        anim.setDuration(DURATION);
        anim.start();
    }

    @Override
    public int[] getCartLocation() {
        int[] location = null;
        if(mBottomController!=null){
            location = new int[2];
            mBottomController.getLocationInWindow(location);
            int y = location[1];
            if(mBottomController.getVisibility() == View.VISIBLE){
                y = y- mBottomController.getHeight();
            }
            location[0] +=mFavorList.getIconWidth();
            location[1] = y;
        }
        return location;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean shouldRequestStoragePermission() {
        return iPlayController!=null && iPlayController.shouldRequestStoragePermission();
    }

    @Override
    public void onBufferingStartEvent() {

    }

    @Override
    public void onBufferingEndEvent() {

    }

    public void switchVideo(ChannelDetail videoDetail){
        if(iPlayController!=null){
            iPlayController.switchVideo(videoDetail);
        }
    }

    @Override
    public void continueAfterPermissionGet() {
        startWeiboShare();
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if(mShareLayout!=null && mShareLayout.getVisibility() == View.VISIBLE){
            manageShareLayout(false);
            handled = true;
        }
        return handled;
    }

    @Override
    public void endPlay() {
        mTopController.setVisibility(View.VISIBLE);
        mBottomController.setVisibility(View.VISIBLE);
        mPlay.setImageResource(R.drawable.icon_play);
        mPlay.setTag(R.id.play_state, false);
    }

    @Override
    public boolean updateProgress(long currentProgress, long duration) {
        if(skbProgress.isVideoLengthEmpty()){
            skbProgress.setVideoLength(duration/1000);
            mHighlightVideoView.setVideoLength(duration/1000);
        }
        if (!mIsOnTouchMode.get() && duration != 0) {
            skbProgress.setProgress((int) (skbProgress.getMax() * currentProgress / duration));
            playDuration.setText(PlayerUtil.millsecondsToMinutes(currentProgress));
            videoDuration.setText(PlayerUtil.millsecondsToMinutes(duration));
            if(iPlayController!=null){
                iPlayController.manageMessageProgress(currentProgress);
            }

        }
        return !mIsOnTouchMode.get();

    }

    @Override
    public void updateBuffer(int percent) {
        skbProgress.setSecondaryProgress(percent);
    }

    @Override
    public void reserveFullScreen(boolean fullscreen) {
        if(fullscreen){
            mTitle.setText(mChannelInfo.videoTitle);
            mTitle.setVisibility(View.VISIBLE);
            mZoom.setVisibility(View.GONE);
            initToolBar(true);
        } else {
            mTitle.setVisibility(View.INVISIBLE);
            mZoom.setVisibility(View.GONE);
            AnimatorHelper.alphaAnim(mTitle, 1, 0, false);
            AnimatorHelper.alphaAnim(mZoom, 1, 0);
            resolutionSelectorOut();
            initToolBar(false);
        }
    }

    @Override
    public void toFullScreen(String videoTitle, boolean supportGestureAndVr){
        mTitle.setText(videoTitle);
        mTitle.setVisibility(View.VISIBLE);
        mZoom.setVisibility(View.VISIBLE);

        if(supportGestureAndVr) {
            mVrGesture.setVisibility(View.VISIBLE);
            mVrGlass.setVisibility(View.VISIBLE);
        } else {
            mVrGesture.setVisibility(View.GONE);
            mVrGlass.setVisibility(View.GONE);
        }

        AnimatorHelper.alphaAnim(mTitle, 0, 1, false);
        AnimatorHelper.alphaAnim(mZoom, 0, 1);

        iPlayController.showScaleGuide();
    }

    @Override
    public void initToolBar(boolean isVrMode) {
        if(iPlayController!=null && iPlayController.isVrMode(isVrMode)){
            mVrGesture.setVisibility(View.VISIBLE);
            mVrGlass.setVisibility(View.VISIBLE);
        } else {
            mVrGesture.setVisibility(View.GONE);
            mVrGlass.setVisibility(View.GONE);
        }
    }

    @Override
    public View getZoomView() {
        return mZoom;
    }

    @Override
    public void updateTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void manageProgress(boolean touchOn, float currentProgress, boolean seek) {
        try {
            if(mCanPerformEvent.get()) {
                // Touch mode stays on while the gesture moves and switches off on the committing
                // call.
                mIsOnTouchMode.set(!seek);
                if(duration ==0) {
                    duration = mVideoHelper.getDuration();
                }
                if(this.currentProgress ==0){
                    this.currentProgress = mVideoHelper.getCurrentProgress();
                }
                int progress = (int) (duration * currentProgress);
                if(iPlayController!=null) iPlayController.hideCart();
                if (seek) {
                    int highlightProgress = skbProgress.jumpToNearestHighlight(currentProgress);
                    if(highlightProgress>0) {
                        progress = highlightProgress;
                        currentProgress = progress * 1f / duration;
                    }
                    mProgress.updateProgress(touchOn, currentProgress, this.currentProgress, duration);
                    if(iPlayController!=null) iPlayController.updatePlay(progress);
                    mProgress.hide();
                    UmengUtils.reportUmengEvent(mContext, "TO_PROCEED_OR_RECEDE_BY_GESTURE",
                            UmengUtils.appendLabels(mChannelInfo.videoid, mChannelInfo.videoTitle));
                    duration =0;
                    this.currentProgress =0;
                } else {
                    mProgress.updateProgress(touchOn, currentProgress, this.currentProgress, duration);
                }
                int seekBarProgress = (int) (skbProgress.getMax() * currentProgress);
                skbProgress.setProgress(seekBarProgress);
                playDuration.setText(PlayerUtil.millsecondsToMinutes(progress));
                startUpdateProgress(seekBarProgress);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void cancelSeek() {
        if (mCanPerformEvent.get()&&mIsOnTouchMode.get()) {
            mIsOnTouchMode.set(false);
            int currentProgress = (int)mVideoHelper.getCurrentProgress();
            float progress = currentProgress * 1f / mVideoHelper.getDuration();
            mProgress.hide();
            skbProgress.setProgress((int) (progress * skbProgress.getMax()));
            playDuration.setText(PlayerUtil.millsecondsToMinutes(currentProgress));
        }
    }

    @Override
    public void onStartTrackingTouch() {
        if(mHighlightVideoView!=null) {
            mHighlightVideoView.onStartTrackingTouch(mVideoHelper.getCurrentProgress());
        }
    }

    @Override
    public void endUpdateProgress(){
        if(mHighlightVideoView!=null) {
            mHighlightVideoView.endUpdateProgress();
        }
        if(iPlayController!=null){
            iPlayController.rescheduleHideMessage();
        }
    }

    /**
     * Called on each drag or gesture step. It moves the highlight view and clears the controller's
     * pending handler messages.
     */
    public void startUpdateProgress(int progress){
        if(mHighlightVideoView!=null) {
            mHighlightVideoView.startUpdateProgress(progress);
        }

        if(iPlayController!=null){
            iPlayController.clearHandlerMsg();
        }
    }

    @Override
    public void updateState(boolean start) {
        mCanPerformEvent.set(start);
        skbProgress.enableSeek(start);
        if(iPlayController!=null){
            iPlayController.manageFlingEvent(start);
        }

        if(mHighlightVideoView !=null)
            mHighlightVideoView.setVisibility(start?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.playBack) {
            if(iPlayController!=null&&!iPlayController.onBack()) {
                iPlayController.finish();
            }
        } else if(mCanPerformEvent.get()) {
            if (iPlayController != null) {
                iPlayController.rescheduleHideMessage();
            }
            clickView(id);
        }
    }

    /**
     * Matches the clicked id against each bound view's id; ids matching no branch are ignored.
     */
    private void clickView(int id) {
        if (id == mLoginConfirm.getId() ||
                id == mLoginTxt.getId()) {
            UmengUtils.reportUmengEvent(mContext, "LOGIN_BEFORE_DANMU", UmengUtils.appendLabels(mChannelInfo.videoid, mChannelInfo.videoTitle));
            if(iPlayController!=null){
                iPlayController.doLogin();
            }
        } else if (id == mLoginCancel.getId()) {
            hideLoginTools();
        } else if (id == mSound.getId()) {
            // Toggles sound through the controller, and the icon swaps between the two drawables
            // on each tap.
            if(iPlayController!=null){
                if(iPlayController.isSoundOn()){
                    iPlayController.manageSound(false);
                    mSound.setImageResource(R.drawable.icon_voiceon);
                } else {
                    iPlayController.manageSound(true);
                    mSound.setImageResource(R.drawable.icon_voiceoff);
                }

            }
        } else if (id == mDanmu.getId()) {
            if(iPlayController!=null){
                if(iPlayController.isDanmuOn()){
                    iPlayController.hideDanmu();
                    mDanmu.setImageResource(R.drawable.icon_dan);
                } else {
                    iPlayController.showDanmu();
                    mDanmu.setImageResource(R.drawable.icon_closedan);
                }
            }
        } else if (id == mTalk.getId()) {
            // Logged-in users get the chat input; others get the login panel first.
            if (isLogin()) {
                toWriteDammu(false);
            } else {
                showLoginTools();
            }

        } else if (id == mPlay.getId()) {
            // A direct play or pause choice clears mPauseByDanmu, so closing the chat afterwards
            // does not override that choice.
            mPauseByDanmu.set(false);
            if (isPlaying()) {
                pause();
                showPauseAD();
            } else {
                play();
                hidePauseAD();
            }


        } else if (id == mZoom.getId()) {
            if(iPlayController!=null){
                iPlayController.reverseFromFullScreen();
            }
        } else if (id == mSetting.getId()) {
            resolutionSelectorIn();
        } else if (id == mChatSend.getId()) {
            sendDanmu();
        } else if (id == mChatLayout.getId()) {
            // clicks on the chat layout are consumed without action
        } else if (id == mVrGesture.getId()) {
            // The icon follows the mode value that the switch returns, not the mode before the
            // switch.
            if(iPlayController!=null){
                int value = iPlayController.switchInteractiveMode();
                // The icon shows the lock state when the mode switch returns motion with touch.
                if(value==MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH){
                    mVrGesture.setImageResource(R.drawable.icon_vr_motionlock);
                } else {
                    mVrGesture.setImageResource(R.drawable.icon_vr_motion);
                }
            }
        } else if (id == mVrGlass.getId()) {
            if(iPlayController!=null){
                int value = iPlayController.switchDisplayMode();
                // The icon shows glasses off when the display switch returns glass mode.
                if(value==MDVRLibrary.DISPLAY_MODE_GLASS){
                    mVrGlass.setImageResource(R.drawable.icon_vr_glassoff);
                } else {
                    mVrGlass.setImageResource(R.drawable.icon_vr_glasson);
                }
            }
        } else if (id == mShare.getId()) {
            manageShareLayout(true);
        }
    }

    /**
     * Fades the backdrop and the three buttons over 400 ms. When showing, the buttons also rise
     * from their own height; at fValue 0.5 with a height of 80, translationY is 40. The show start
     * pauses playback if it is running. The hide end removes the panel and calls play() whenever
     * the video is not playing.
     */
    private void manageShareLayout(final boolean show) {
        ValueAnimator anim = show?ValueAnimator.ofFloat(0, 1):ValueAnimator.ofFloat(1, 0);
        anim.setDuration(400);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fValue = (float) animation.getAnimatedValue();
                mShareLayout.setAlpha(fValue);
                mShareWechat.setAlpha(fValue);
                mShareWeibo.setAlpha(fValue);
                mShareTimeline.setAlpha(fValue);
                if(show) {
                    float fy = (1 - fValue) * mShareWechat.getHeight();
                    mShareWechat.setTranslationY(fy);
                    mShareWeibo.setTranslationY(fy);
                    mShareTimeline.setTranslationY(fy);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(!show) {
                    mShareLayout.setVisibility(View.GONE);
                    if(!isPlaying()){
                        play();
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if(show) {
                    mShareLayout.setAlpha(0);
                    mShareWechat.setAlpha(0);
                    mShareWeibo.setAlpha(0);
                    mShareTimeline.setAlpha(0);
                    mShareLayout.setVisibility(View.VISIBLE);
                    if(isPlaying()){
                        pause();
                    }
                }
            }
        });
        anim.start();
    }

    /**
     * Proceeds only with Weibo text and a downloaded image path. When
     * shouldRequestStoragePermission returns true, nothing more happens here, and
     * continueAfterPermissionGet calls this method again. The image is copied to a new file; a
     * blank result or "ERROR" shows a toast instead of sharing.
     */
    private void startWeiboShare() {
        if(StringUtils.isNotBlank(mChannelInfo.weiboContent) &&
                StringUtils.isNotBlank(mShareWeiboPicPath)){
            if(!shouldRequestStoragePermission()
                    && StringUtils.isNotBlank(mShareWeiboPicPath)){
                String path = Utils.copyToFile(mShareWeiboPicPath);
                if(StringUtils.isNotBlank(path) &&
                        !"ERROR".equalsIgnoreCase(path)) {
                    ShareModule ow = new ShareModule();
                    ow.content = mChannelInfo.weiboContent;
                    WeiboUtil.getInstance((Activity) mContext).sendMessage((Activity)mContext, WeiboUtil.getImageObj(path, mChannelInfo.weiboContent), ow);
                    UmengUtils.reportUmengEvent(mContext,
                            "SHARE_VIA_WEIBO", mChannelInfo.videoid + "_" + mChannelInfo.videoTitle);
                } else {
                    Utils.showToast(mContext, "分享内容为空");
                }
            }
        } else {
            Utils.showToast(mContext, "分享内容为空");
        }
    }

    /**
     * With a cached image path, the bitmap loads asynchronously and the share starts from the
     * callback, so a failed load shares nothing. Without a path, the share starts at once with no
     * image.
     */
    private void startShare(final boolean isTimeline){
        if(StringUtils.isNotBlank(mShareWechatPicPath)){
            ImageLoader.getInstance(mContext).preloadBitmap(mShareWechatPicPath, new ImageLoader.IPreloadCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    startShare(bitmap, isTimeline);
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            startShare(null, isTimeline);
        }

    }

    /**
     * Channel 2 is the timeline and 1 the other target. The report data joins the video id and
     * title with an underscore, and the image is attached only when a bitmap was loaded.
     */
    private void startShare(Bitmap imgBm, boolean isTimeline) {
        ShareModule ow = new ShareModule();
        ow.mShareChannel = isTimeline?2:1;
        ow.WeiXinTpye = 3;
        ow.shareUrl = mChannelInfo.shareUrl;
        ow.title = mChannelInfo.shareTitle;
        ow.content = mChannelInfo.shareContent;
        ow.reportData = mChannelInfo.videoid + "_" + mChannelInfo.videoTitle;
        if(imgBm!=null)
            ow.imgBm = imgBm;
        ShareUtil.startShare(mContext, ow);
    }

    /**
     * Requests the highlight list for the video. On success, the highlight view is anchored to the
     * seek bar and the points are drawn on it; error responses are ignored, so the bar simply
     * shows no highlights.
     */
    public void loadHighlightPoint(String videoId){
        Map<String, String> cparams = new HashMap<>();
        cparams.put("method", "com.dravidor.timeline.v2.highlight.list");
        cparams.put("videoid", videoId);
        BFJSONRequest<VideoHighlightData> request = new BFJSONRequest<>(VideoHighlightData.class, cparams,
                new Response.Listener<VideoHighlightData>() {
                    @Override
                    public void onResponse(VideoHighlightData response) {
                        if(response.success()){
                            mHighlightVideoView.setupViews(new ViewTarget(skbProgress), response.getData(), mChannelInfo.duration);
                            skbProgress.showHighlightPoints(response.getData());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onStart() {

                    }
                });
        HttpRequestLoader.getInstance(mContext).startCacheLoader("", request, true);
    }

}

/*
 * Shows a full-screen login overlay on top of an activity and hides it again with matching
 * animations. The first showLoginLayout call inflates the layout, attaches it with addContentView,
 * wires clicks and plays the entry animation. Later calls only replay that animation on the
 * existing view. A click on any wired view starts a provider login if it hits one of the three
 * login buttons, then always runs the exit animation, which ends with the root set to GONE.
 */
package com.dravidor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravidor.BaseFragmentActivity;
import com.dravidor.R;
import com.dravidor.views.RealtimeBlurView;
import com.telmetor.baseframework.share.QQUtil;
import com.telmetor.baseframework.share.WxUtil;
import com.ryg.dynamicload.DLProxyFragmentActivity;

public class ForceLoginHelper implements View.OnClickListener {

    private final String TAG = "ForceLoginHelper";

    private Activity mActivity;

    /**
     * All of these stay null until the first showLoginLayout call; a non-null mRoot tells later
     * calls to skip inflation and only animate.
     */
    private View mRoot, mLayout, mLoginWeibo, mLoginWechat, mLoginQQ, closeBtn;

    private RealtimeBlurView mBlur;

    /**
     * Length in milliseconds shared by every fade and scale animation, so the two animators in
     * each set finish together.
     */
    private static final int ANIM_DURATION = 400;

    public ForceLoginHelper(Activity activity) {
        mActivity = activity;
    }

    public void showLoginLayout() {
        if (mActivity != null) {
            if (mRoot == null) {
                // A DLProxyFragmentActivity inflates the layout from getSuperResources() rather
                // than its own resources, through the parser-based inflate below.
                if (mActivity instanceof DLProxyFragmentActivity) {
                    mRoot = inflate(LayoutInflater.from(mActivity),
                            (((DLProxyFragmentActivity) mActivity).getSuperResources()), R.layout.layout_login);
                } else {
                    mRoot = LayoutInflater.from(mActivity).inflate(R.layout.layout_login, null);
                }
                // MATCH_PARENT params make the overlay cover the whole activity content, so its
                // root also receives clicks outside the dialog.
                mActivity.addContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                findViews(mRoot);
            } else {
                animIn();
            }
        }
    }

    public View inflate(LayoutInflater inflater, Resources resources, int layoutId) {
        // Opens the layout XML from the given resources and inflates with no parent; the finally
        // block closes the parser whether inflation returns or throws.
        XmlResourceParser parser = resources.getLayout(layoutId);
        try {
            return inflater.inflate(parser, null, false);
        } finally {
            parser.close();
        }
    }

    private void findViews(View root) {
        // Every view wired here shares this listener, so a click on the backdrop, the content area
        // or the close button also reaches onClick and dismisses the overlay.
        root.setOnClickListener(this);
        root.findViewById(R.id.dialog_flow_content).setOnClickListener(this);
        mLayout = root.findViewById(R.id.dialog_layout);
        mLoginWeibo = root.findViewById(R.id.login_weibo);
        mLoginWeibo.setOnClickListener(this);
        mLoginWechat = root.findViewById(R.id.login_wechat);
        mLoginWechat.setOnClickListener(this);
        mLoginQQ = root.findViewById(R.id.login_qq);
        mLoginQQ.setOnClickListener(this);
        closeBtn = root.findViewById(R.id.dialog_flow_close);
        closeBtn.setOnClickListener(this);
        mBlur = (RealtimeBlurView) root.findViewById(R.id.dialog_blur);
        mBlur.setOverlayColor(mActivity.getResources().getColor(R.color.blur_color));
        // The first show animates in the same way as later shows.
        animIn();
    }

    private void animIn() {
        // Alpha is reset to 0 before the view becomes visible, so the fade starts from transparent
        // even after a dismiss left the view GONE.
        mRoot.setAlpha(0F);
        mRoot.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRoot, "alpha", 0, 1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The blur view is redrawn on every fade frame so its backdrop follows the
                // changing alpha.
                mBlur.invalidate();
            }
        });
        alphaAnimator.setDuration(ANIM_DURATION);
        // Keyframes 0, 1.2, 1 give an overshoot: over the 400 ms the dialog grows past full size
        // to 120% and settles back at 100%.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1.2f, 1);
        scaleAnimator.setDuration(ANIM_DURATION);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float k = (float) animation.getAnimatedValue();
                mLayout.setScaleX(k);
                mLayout.setScaleY(k);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, scaleAnimator);
        set.start();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by id; a view that matches none of them starts no login but still
        // falls through to dismiss.
        if (v.getId() == mLoginWechat.getId()) {
            WxUtil.wxLoginRequest(mActivity);
        } else if (v.getId() == mLoginWeibo.getId()) {
            ((BaseFragmentActivity) mActivity).weiboLogin();
        } else if (v.getId() == mLoginQQ.getId()) {
            QQUtil.getInstance(mActivity).login(mActivity);
        }
        dismiss();
    }

    private void dismiss() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRoot, "alpha", 1, 0);
        alphaAnimator.setDuration(ANIM_DURATION);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBlur.invalidate();
            }
        });
        // The view is hidden only at the end of the fade, so it stays visible while fading;
        // dismissLayout checks for the resulting GONE.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                mRoot.setVisibility(View.GONE);
            }
        });
        // Reverse of the entry scale: grows from 100% to 120%, then shrinks to 0 while the root
        // fades out.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 1.2f, 0);
        scaleAnimator.setDuration(ANIM_DURATION);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float k = (float) animation.getAnimatedValue();
                mLayout.setScaleX(k);
                mLayout.setScaleY(k);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, scaleAnimator);
        set.start();
    }

    /**
     * Returns true when it started hiding a shown overlay, and false when nothing was inflated yet
     * or the root is already GONE.
     */
    public boolean dismissLayout() {
        if (mRoot != null && mRoot.getVisibility() == View.VISIBLE) {
            dismiss();
            return true;
        }
        return false;
    }

}

/*
 * Static helpers for 200 ms alpha fades and for a one-off float ValueAnimator with optional
 * listeners. Each call starts a new animator and keeps no reference to it.
 */
package com.dravidor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimatorUtil {
    private static final int DURATION = 200;

    /**
     * Fades a shown view out and then makes it gone.
     */
    public static void hide(final View view) {
        // Only a visible view fades; an invisible or gone one keeps its state.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The fade starts from the current alpha, so a half-faded view goes on from where it is.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
        anim.setDuration(DURATION);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view ends gone with its alpha left at 0. show copes with that because it
                // always animates from 0.
                view.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    /**
     * Makes a hidden view visible and fades it in.
     */
    public static void show(View view) {
        // Only a fully shown view is skipped. A visible view at a partial alpha restarts its fade
        // from 0.
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setDuration(DURATION);
        anim.start();
    }

    public static void animFloat(long duration, float from, float to, ValueAnimator.AnimatorUpdateListener updateListener,
            Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}

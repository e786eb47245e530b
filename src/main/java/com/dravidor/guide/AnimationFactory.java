/*
 * Animates a view's alpha between 0 and 1 with an ObjectAnimator over the given duration. The
 * fade-in calls its listener when it starts and the fade-out calls its listener when it ends. A
 * null listener is allowed in both.
 */
package com.dravidor.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationFactory {

    public static void animateFadeIn(View view, long duration, final AnimationListener.OnAnimationStartListener listener) {
        // Because the animation has an explicit start value, a view that is already visible jumps
        // to transparent before fading in.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(duration);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
        });
        fadeIn.start();
    }

    public static void animateFadeOut(View view, long duration, final AnimationListener.OnAnimationEndListener listener) {
        // The view ends at alpha 0 but keeps its visibility and can still receive touches unless
        // the listener removes it.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setDuration(duration);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        fadeOut.start();
    }
}

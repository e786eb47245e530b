/*
 * Static helpers for the vote views, all lasting 300 ms: a fade that can drive the view's
 * visibility, a bounce that swaps a vote button's icon, and the icon choice itself. SupportView
 * also uses the icon choice to set icons without animation.
 */
package com.dravidor.views.vote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageButton;

import com.dravidor.R;

public class AnimatorHelper {
    private static final int DURATION = 300;

    /**
     * Fades the view and manages its visibility: it is shown when a fade-in starts and gone when a
     * fade-out ends.
     */
    public static void alphaAnim(View view, float from, float to) {
        alphaAnim(view, from, to, true);
    }

    public static void alphaAnim(final View view, float from, final float to, final boolean changeVisibility) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", from, to);
        anim.setDuration(DURATION);
        if (changeVisibility) {
            // Direction comes from the two values; equal values count as a fade-out, so the view
            // ends GONE.
            final boolean fadeIn = to > from;
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (fadeIn) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!fadeIn) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
        }
        anim.start();
    }

    /**
     * Shows the button's state (its side's colour when selected, white otherwise) with a short
     * bounce.
     */
    public static void voteAnimation(ImageButton button, boolean selected, boolean isRed) {
        button.setImageResource(voteIcon(selected, isRed));
        AnimatorSet set = new AnimatorSet();
        // Both axes grow to 1.3 and back at the same time, so the button pulses around its centre.
        set.playTogether(ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.3f, 1f));
        set.setDuration(DURATION);
        set.start();
    }

    static int voteIcon(boolean selected, boolean isRed) {
        if (selected) {
            return isRed ? R.drawable.icon_vsred : R.drawable.icon_vsblue;
        }
        // Unselected icons also differ by side.
        return isRed ? R.drawable.icon_vswhitel : R.drawable.icon_vswhiter;
    }
}

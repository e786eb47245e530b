/*
 * Groups the two callbacks AnimationFactory takes: fade-in start, fade-out end.
 */
package com.dravidor.guide;

public interface AnimationListener {

    interface OnAnimationStartListener {
        void onAnimationStart();
    }

    interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}

package com.dravidor.views.vote;

import android.view.View;

public interface IVoteProxy {
    /**
     * @param v the tapped vote button
     * @param which 0 for the red side, 1 for the blue side
     */
    void onClickListener(View v, int which);
}

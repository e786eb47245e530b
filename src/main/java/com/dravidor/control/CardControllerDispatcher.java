/*
 * Fans player events out to a list of card controllers so that the host can drive them as one. The
 * list always starts with a MultiScreenController bound to the transition_video view of the given
 * root. addControllers appends more controllers after first initialising each with the same
 * channel and callback. Lifecycle and playback calls go to every controller in list order, while
 * onBack stops at the first controller that handles it. After onDestroy the list is empty, so
 * later calls reach no controller.
 */
package com.dravidor.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dravidor.R;
import com.telmetor.baseframework.dynamicload.video.AbstractController;
import com.telmetor.baseframework.model.ChannelDetail;

import java.util.ArrayList;
import java.util.List;

public class CardControllerDispatcher {

    private AbstractController.IControllerCallback mCallback;
    /**
     * List order matters: onBack asks controllers in this order, so the built-in multi-screen
     * controller gets the first chance.
     */
    private List<AbstractController> mControllerList = new ArrayList<>();
    private ChannelDetail mChannel;

    public CardControllerDispatcher(Context context, View root, ChannelDetail channel,
            AbstractController.IControllerCallback callback) {
        mCallback = callback;
        mChannel = channel;
        // Whatever view has the id transition_video in root is cast to ViewGroup for the
        // multi-screen controller.
        mControllerList.add(new MultiScreenController(context, (ViewGroup) root.findViewById(R.id.transition_video), channel, callback));
    }

    public void addControllers(List<AbstractController> controllers) {

        if (controllers != null && mControllerList != null) {
            // Each passed controller is initialised with the channel and callback from the
            // constructor before it joins the list; a null list is ignored.
            for (AbstractController controller : controllers) {
                controller.init(mChannel, mCallback);
            }
            mControllerList.addAll(controllers);
        }
    }

    /**
     * The second flag reaches each controller's setupCards as isNeed2Refresh; in CardsController a
     * true value lets it fetch the timeline when none is loaded yet.
     */
    public void initData(long selectedIndex, boolean isLive, boolean isPush) {
        if (mControllerList != null) {
            for (int i=0; i<mControllerList.size(); i++) {
                mControllerList.get(i).setupCards(selectedIndex, isLive, isPush);
            }
        }
    }

    public void reverseFromFullScreen() {
        for (int i = 0; i < mControllerList.size(); i++) {
            mControllerList.get(i).reverseFromFullScreen();
        }
    }

    public boolean onBack() {
        boolean result = false;
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                // Returns true as soon as one controller consumes the back event, and later
                // controllers are not asked.
                if (mControllerList.get(i).onBack()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void onDestroy() {
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).onDestroy();
            }
            // Clearing the list means every later dispatch call loops over nothing.
            mControllerList.clear();
        }
    }

    public void endPlay() {
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).end();
            }
        }
    }

    public void start() {
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).start();
            }
        }
    }

    public void pause() {
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).pause();
            }
        }
    }

    public void pauseWhenFreeze() {
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).pauseWhenFreeze();
            }
        }
    }

    public void seek(long position) {
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).seek(position);
            }
        }
    }

    /**
     * Forwards a playback position in milliseconds; CardsController divides it by 1000 to find the
     * card whose second range covers it.
     */
    public void loadCard(long time) {
        if (mControllerList != null) {
            for (int i = 0; i < mControllerList.size(); i++) {
                mControllerList.get(i).locateCardByTime(time);
            }
        }
    }
}

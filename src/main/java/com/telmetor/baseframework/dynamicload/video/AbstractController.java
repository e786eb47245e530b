/*
 * Base for controllers that keep a list of cards of type T inside a root ViewGroup for one channel
 * and report back to their host through IControllerCallback. Subclasses decide how cards are set
 * up, matched to a playback position and added to the screen. The playback hooks such as start,
 * pause and seek do nothing here unless overridden. end clears the current card, the root's views
 * and the list; onDestroy drops the callback and clears the list but leaves the views in place.
 */
package com.telmetor.baseframework.dynamicload.video;

import android.content.Context;
import android.view.ViewGroup;

import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.ChannelDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片控制类的基类
 */
public abstract class AbstractController<T> {

    /**
     * getClass runs on the instance, so each subclass gets its own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    public IControllerCallback iControllerCallback;

    public Context context;

    public ViewGroup mCardRoot;

    // 卡片的list
    public List<T> mCardsList = new ArrayList<T>();

    // 当前卡片数据
    public T mCurrentData = null;

    // 频道详情信息
    public ChannelDetail mChannel;

    /**
     * This constructor leaves mChannel and iControllerCallback null until init is called.
     */
    public AbstractController(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.mCardRoot = viewGroup;
    }

    public AbstractController(Context context, ViewGroup viewGroup,ChannelDetail channel, IControllerCallback iControllerCallback) {
        this.context = context;
        this.mChannel = channel;
        this.mCardRoot = viewGroup;
        this.iControllerCallback = iControllerCallback;
    }

    public void init(ChannelDetail channelDetail, IControllerCallback iControllerCallback) {
        this.mChannel = channelDetail;
        this.iControllerCallback = iControllerCallback;
    }

    public void reverseFromFullScreen(){

    }

    public void start(){

    }

    public void pause(){

    }

    public void pauseWhenFreeze(){

    }

    public void seek(long progress){

    }

    public abstract boolean setupCards(long progress, boolean playing, boolean reverseOrder);

    public abstract boolean manageCard(T data);

    public abstract boolean locateCardByTime(long progress);

    public abstract void appendToScreen(T data);

    public void clearCardsList() {
        // The lock is the list object itself, so it only excludes other code that synchronizes on
        // that same list.
        synchronized (mCardsList) {
            mCardsList.clear();
        }
    }

    // 从卡片根布局移除所有view
    public void removeFromScreen(){
        mCardRoot.removeAllViews();
    }

    public void end(){
        mCurrentData = null;
        removeFromScreen();
        clearCardsList();
    }

    // 销毁的时候调用
    public void onDestroy(){
        iControllerCallback = null;
        clearCardsList();
    }


    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBack(){
        return false;
    }

    /**
     * Requests a controller can make of its host: progress and duration queries, toolbar,
     * background, title and tip updates, full-screen switching, and goods and cart handling.
     */
    public interface IControllerCallback{
        public void updateProgressBySubVideo(long progress);

        public boolean isPlaying();

        public void initToolBar();

        public void toFullScreen(String channelId, boolean isCurrentPlaying);

        public void setBg(String bg);

        public void updateBg(String bg);

        public void videoTipsIn(String msg);

        public void videoTipsOut();

        public void updateTitle(String title);

        public void showTools(int hotpotVisibility);

        public void manageProgress(boolean isLive, float progress,boolean isVisible);

        public void mainVideoChanged(int type);

        public void endUpdateProgress();

        public void cancelSeek();

        public void switchGoodsHotpotSize(boolean isFullscreen);

        public void managerTools();

        public long getDuration();

        public long getCurrentProgress();

        public void pauseAllPlayers();

        public void cancelGoods(String goodsId);

        public void onGoodsAdd(List<GoodsItem> goodsItemList);


        public void hideFavorCart();

        public int[] getCartLocation();

        public void reserveFullScreen(boolean reversed);

        public void onStartTrackingTouch();

    }
}

/*
 * Shows time-synced product hotspot cards over a playing video and handles favoriting of the
 * products they show. A goods timeline fetched from the server is kept in mGoodsData. setupCards
 * copies the cards that have not yet ended into the shared mCardsList. locateCardByTime takes the
 * playback time in milliseconds, converts it to seconds and reads that list from its head to
 * decide which card, if any, manageCard puts on screen. Showing a card rebuilds mListPosStack from
 * the card's routes, and the layout's listener reads it back through getCardPosition to place the
 * hotspot at the current second.
 */
package com.dravidor.control;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.model.AddFavorResult;
import com.dravidor.views.GoodsHotpotLayout;
import com.telmetor.baseframework.dynamicload.video.AbstractController;
import com.telmetor.baseframework.dynamicload.video.model.GoodsFavorListModel;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.dynamicload.video.model.GoodsListModel;
import com.telmetor.baseframework.dynamicload.video.model.GoodsModel;
import com.telmetor.baseframework.dynamicload.video.model.GoodsPoint;
import com.telmetor.baseframework.dynamicload.video.model.GoodsRoute;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class GoodsCardController extends AbstractController<GoodsModel> {

    /**
     * Last successful timeline response; null until loadGoodsTimeLine succeeds, and while it is
     * null setupCards reports false.
     */
    private GoodsListModel mGoodsData;
    /**
     * Playback position in whole seconds, written by locateCardByTime and read by getCardPosition
     * to pick the active route.
     */
    private long currentSecond = 0;
    /**
     * Routes of the shown card, earliest on top; replaced each time a card is appended.
     */
    private Stack<GoodsRoute> mListPosStack = null;

    /**
     * mCardRoot, set up by the superclass, must be a GoodsHotpotLayout; each cast in this class
     * throws ClassCastException otherwise.
     */
    public GoodsCardController(Context ctx, ViewGroup root) {
        super(ctx, root);
        ((GoodsHotpotLayout) mCardRoot).bindVideo(mChannel);
    }

    public GoodsCardController(Context context, ViewGroup root, ChannelDetail video,
            IControllerCallback requestInterface) {
        super(context, root, video, requestInterface);
        ((GoodsHotpotLayout) mCardRoot).bindVideo(video);
    }

    /**
     * Returns true when cards were built from data already held, or when a server load was started
     * instead; false only when no data is held and requestServer is false. A started load builds
     * the list later without showing a card.
     */
    @Override
    public boolean setupCards(long videotime, boolean requestServer, boolean notFire) {
        if (!setupCards(videotime, notFire)) {
            if (requestServer) {
                loadGoodsTimeLine(videotime);
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean setupCards(long videotime, boolean notFire) {

        clearCardsList();

        if (mGoodsData != null && mGoodsData.data != null) {
            synchronized (mCardsList) {
                mCardsList.clear();
                long videoSecond = videotime / DateUtils.SECOND_IN_MILLIS;
                for (GoodsModel card : mGoodsData.data) {
                    // Cards are kept only if they end after the current second, so a card with
                    // start 10 and end 20 survives at 19999 ms (second 19) but not at 20000 ms
                    // (second 20).
                    if (card.endSeconds > videoSecond) {
                        mCardsList.add(card);
                    }
                }
                // notFire lets the caller build the list without showing anything; the next
                // locateCardByTime call picks the card.
                if (!notFire) {
                    locateCardByTime(videotime);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true on every path since manageCard always does. The list is read only at its head,
     * so it relies on cards being ordered by time; a card is dropped only once it reaches the
     * head.
     */
    @Override
    public boolean locateCardByTime(long videotime) {
        // A negative time clears the current card and the screen.
        if (videotime < 0) {
            return manageCard(null);
        }

        synchronized (mCardsList) {
            currentSecond = videotime / DateUtils.SECOND_IN_MILLIS;
            GoodsModel card = null;

            // A card still covering the second, with start <= second < end, is passed again;
            // manageCard sees the same rid and leaves the screen alone. Example: start 10, end 20
            // keeps it for seconds 10 through 19.
            if (mCurrentData != null) {
                card = mCurrentData;
                if (card.endSeconds <= currentSecond || card.startSeconds > currentSecond) {
                    mCurrentData = null;
                } else {
                    return manageCard(card, currentSecond);
                }
            }

            if (mCardsList.size() == 0) {
                return manageCard(null);
            }

            card = mCardsList.get(0);

            // At most one expired card is removed per call; a head card that has not started yet
            // stays in the list while the screen is cleared.
            if (card.startSeconds > currentSecond || card.endSeconds <= currentSecond) {
                if (card.endSeconds <= currentSecond) {
                    mCardsList.remove(0);
                }
                return manageCard(null);
            }

            Utils.Log(TAG, "GOODS____load card at time:" + currentSecond);
            // The shown card is taken off the list, so from now on it is found only through
            // mCurrentData.
            mCardsList.remove(0);
            return manageCard(card, currentSecond);
        }
    }

    /**
     * Passes time 0, so the position stack keeps every route of the card.
     */
    @Override
    public boolean manageCard(GoodsModel card) {
        return manageCard(card, 0);
    }

    public boolean manageCard(GoodsModel card, long timepos) {
        // A non-null card replaces the shown one only when its rid differs, compared ignoring
        // case; an equal rid does nothing, so repeated ticks do not redraw. Always returns true.
        if (card != null) {
            if (mCurrentData != null) {
                if (!mCurrentData.rid.equalsIgnoreCase(card.rid)) {
                    mCurrentData = card;
                    appendToScreen(card, timepos);
                }
            } else {
                mCurrentData = card;
                appendToScreen(card, timepos);
            }
        } else {
            mCurrentData = null;
            // Skips the layout teardown when nothing is attached.
            if (mCardRoot.getChildCount() != 0) {
                removeFromScreen();
            }
        }

        return true;
    }

    @Override
    public void removeFromScreen() {
        if (mCardRoot != null) {
            ((GoodsHotpotLayout) mCardRoot).onDestroy();
        }
    }

    @Override
    public void appendToScreen(GoodsModel object) {
        appendToScreen(object, 0L);
    }

    protected void appendToScreen(GoodsModel object, long timepos) {
        // The old hotspot is torn down before the stack is rebuilt; manageCard has already set
        // mCurrentData, which setupPosStack reads.
        removeFromScreen();

        // Any exception while building or showing the hotspot is printed and swallowed, leaving
        // the screen cleared.
        try {
            setupPosStack(timepos);
            ((GoodsHotpotLayout) mCardRoot).showHotpot(object, new GoodsHotpotLayout.IAddFavorListener() {
                @Override
                public void doFavorEvent(GoodsItem goodsItem) {
                    // The server request and the host notification run independently; the host
                    // gets the item as a one-element list without waiting for the server reply.
                    addFavor(goodsItem._id, true);
                    List<GoodsItem> list = new ArrayList<>();
                    list.add(goodsItem);
                    if (iControllerCallback != null) {
                        iControllerCallback.onGoodsAdd(list);
                    }
                    // The analytics event carries the video title and id plus the item title and
                    // id, and is skipped without a channel.
                    if (mChannel != null) {
                        UmengUtils.reportUmengEvent(context, "ADD_TO_CART",
                                UmengUtils.appendLabels(mChannel.videoTitle, mChannel.videoid, goodsItem.tlTitle,
                                        goodsItem._id));
                    }

                }

                @Override
                public void manageTool() {
                    if (iControllerCallback != null) {
                        iControllerCallback.managerTools();
                    }
                }

                @Override
                public void cancelFavor(String rid) {
                    // Cancelling sends the same favorites request with state 0, then tells the
                    // host.
                    removeFavor(rid);
                    if (iControllerCallback != null) {
                        iControllerCallback.cancelGoods(rid);
                    }
                }

                @Override
                public int[] getCartLocation() {
                    // Without a host callback no cart location is known and null is returned.
                    if (iControllerCallback != null) {
                        return iControllerCallback.getCartLocation();
                    }
                    return null;
                }

                @Override
                public float[] getCardPosition() {
                    if (mListPosStack == null) {
                        return null;
                    }
                    // Walks from the earliest route, discarding each one whose successor has
                    // started (current second strictly greater than the successor's s), and
                    // returns the first route still active, pushed back so later calls start from
                    // it. Example: routes at 10, 20, 30 and second 25 drop 10 and return 20; at
                    // exactly second 20, route 10 is still returned. The last route is never
                    // discarded.
                    synchronized (mListPosStack) {
                        if (mListPosStack.size() == 0) {
                            return null;
                        }
                        GoodsRoute goodsRoute = null;
                        GoodsRoute nextGoodsRoute = null;
                        do {
                            goodsRoute = mListPosStack.pop();
                            if (goodsRoute == null) {
                                return null;
                            }
                            nextGoodsRoute = mListPosStack.isEmpty() ? null : mListPosStack.peek();
                            if (nextGoodsRoute == null) {
                                mListPosStack.push(goodsRoute);
                                return goodsRoute.get();
                            }
                            // A route the second has not passed is returned even when the second
                            // is before its start.
                            if (currentSecond > goodsRoute.s) {
                                continue;
                            }
                            mListPosStack.push(goodsRoute);
                            return goodsRoute.get();
                        } while (currentSecond > nextGoodsRoute.s);
                        mListPosStack.push(goodsRoute);
                        return goodsRoute.get();
                    }
                }

                @Override
                public int getProgress() {
                    // Host progress cast to int; 0 without a callback.
                    return iControllerCallback != null ? (int) iControllerCallback.getCurrentProgress() : 0;
                }

                @Override
                public void hideFavorCart() {
                    if (iControllerCallback != null) {
                        iControllerCallback.hideFavorCart();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes from the last point and last route backwards, so the earliest kept route ends on top.
     * nextStart carries the start of the route that follows r in timeline order; the last route is
     * always kept because nextStart begins at Integer.MAX_VALUE. Example: starts 5, 12, 20 with
     * timepos 15 keep 20 and 12 and drop 5, leaving 12 on top.
     */
    private void setupPosStack(long timepos) {

        mListPosStack = new Stack<GoodsRoute>();
        synchronized (mListPosStack) {

            if (mCurrentData != null && mCurrentData.timelineCircleRespVoList != null) {
                int nextStart = Integer.MAX_VALUE;

                for (int i = mCurrentData.timelineCircleRespVoList.size() - 1; i >= 0; i--) {
                    GoodsPoint point = mCurrentData.timelineCircleRespVoList.get(i);

                    // Null points and points without routes are skipped; nextStart then carries
                    // over from the last route handled.
                    if (point != null && point.circleTrajectoryList != null) {
                        for (int j = point.circleTrajectoryList.size() - 1; j >= 0; j--) {
                            GoodsRoute r = point.circleTrajectoryList.get(j);
                            // A route lasts until the next one starts, so routes that ended
                            // before timepos are dropped and the one active at timepos is kept.
                            // With timepos 0, which manageCard(card) passes, every route is kept.
                            if (r.s >= timepos || nextStart > timepos) {
                                mListPosStack.push(r);
                            }
                            nextStart = r.s;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the goods timeline for the channel's show and video ids, then the favorites list. A
     * successful reply replaces mGoodsData and rebuilds the card list for videotime; an
     * unsuccessful or failed reply leaves the previous data in place.
     */
    public void loadGoodsTimeLine(final long videotime) {
        // Without a channel only a toast is shown and neither request is sent.
        if (mChannel == null) {
            Utils.showToast(context, "没有节目");
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method", "com.dravidor.video.timeline.goods.list");

        paramsMap.put("showid", mChannel.showid);
        paramsMap.put("videoid", mChannel.videoid);

        BFJSONRequest<GoodsListModel> request = new BFJSONRequest<GoodsListModel>(GoodsListModel.class, paramsMap,
                new Response.Listener<GoodsListModel>() {

                    @Override
                    public void onResponse(GoodsListModel data) {

                        if (data.success()) {
                            mGoodsData = data;
                            // notFire is true here, so the card for videotime appears on the next
                            // locateCardByTime call.
                            setupCards(videotime, true);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onStart() {

                    }
                });

        request.setTag(TAG);
        HttpRequestLoader.getInstance(context).startCacheLoader("", request, true);

        // The favorites request is issued at once, not after the timeline arrives.
        loadFavorGoods();
    }

    /**
     * Sends a favorite change for one goods id: state 1 adds it, 0 removes it. The reply is not
     * acted on, so local state and host notifications do not depend on it.
     */
    public void addFavor(String goodsId, boolean isAdd) {
        if (mChannel == null) {
            Utils.showToast(context, "没有节目");
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method", "com.dravidor.goods.favorites");

        paramsMap.put("showid", mChannel.showid);
        paramsMap.put("videoid", mChannel.videoid);
        paramsMap.put("goodsid", goodsId);
        paramsMap.put("state", isAdd ? "1" : "0");

        BFJSONRequest<AddFavorResult> request = new BFJSONRequest<AddFavorResult>(AddFavorResult.class, paramsMap,
                new Response.Listener<AddFavorResult>() {

                    @Override
                    public void onResponse(AddFavorResult data) {

                        if (data.success()) {
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onStart() {

                    }
                });

        request.setTag(TAG);
        HttpRequestLoader.getInstance(context).startCacheLoader("", request, true);
    }

    /**
     * Fetches the goods already favorited for this show and video. A successful non-empty list is
     * stored through DataManager and then passed whole to the host; an empty list or an
     * unsuccessful or failed reply changes nothing.
     */
    public void loadFavorGoods() {
        if (mChannel == null) {
            Utils.showToast(context, "没有节目");
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method", "com.dravidor.goods.favoritesGoodsList");

        paramsMap.put("showid", mChannel.showid);
        paramsMap.put("videoid", mChannel.videoid);

        BFJSONRequest<GoodsFavorListModel> request = new BFJSONRequest<GoodsFavorListModel>(
                GoodsFavorListModel.class, paramsMap, new Response.Listener<GoodsFavorListModel>() {

            @Override
            public void onResponse(GoodsFavorListModel data) {

                if (data.success()) {
                    if (data.getSize() == 0)
                        return;

                    DataManager.getInstance(context).update(data.getGoodsList());
                    if (iControllerCallback != null) {
                        iControllerCallback.onGoodsAdd(data.getGoodsList());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onStart() {

            }
        });

        request.setTag(TAG);
        HttpRequestLoader.getInstance(context).startCacheLoader("", request, true);
    }

    private void removeFavor(String rid) {
        addFavor(rid, false);
    }
}

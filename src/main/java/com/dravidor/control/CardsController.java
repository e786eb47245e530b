/*
 * Shows interactive cards timed against video playback, one at a time, in the controller's card
 * container. It fetches a timeline of pieces for the channel's show and video and queues the
 * non-MULTICAMERA pieces that end after the start position. On each position update it shows the
 * piece whose second range covers that moment, or removes the current card. Entry and exit
 * animations are serialised through an atomic flag, and exits run on a main-looper handler. A
 * shown card can request live option counts; the results are merged into DataManager and pushed
 * back to the card, and repeating requests are rescheduled every second on the same handler.
 */
package com.dravidor.control;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.R;
import com.dravidor.model.OptionItem;
import com.dravidor.model.OptionResultModel;
import com.dravidor.model.ReportResultModel;
import com.dravidor.model.TimeLineData;
import com.dravidor.model.TimeLineModel;
import com.dravidor.model.TimeLinePiece;
import com.dravidor.views.BaseCardNew;
import com.telmetor.baseframework.dynamicload.video.AbstractController;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardsController extends AbstractController<TimeLinePiece> {

    /**
     * Implemented by the shown card so that option-count results reach it; removeSender is called
     * when the card leaves the screen.
     */
    public interface IDataSyncHelper {
        public void syncData(OptionResultModel resultModel);
        public void removeSender();
    }

    private TimeLineData      data;
    private IDataSyncHelper   iDataSyncHelper;
    private Handler           mHandler;
    /**
     * Last position seen by locateCardByTime, in whole seconds; the QA countdown is measured from
     * it.
     */
    private long              mCurrent            = 0;
    /**
     * True while a card is sliding in or out; while it is set, manageCard refuses new work and
     * appendToScreen adds nothing.
     */
    private AtomicBoolean     mAnimating          = new AtomicBoolean(false);

    public CardsController(Context context, ViewGroup root) {
        super(context, root);
        mHandler = new Handler(context.getMainLooper());
    }

    public CardsController(Context context, ViewGroup root, ChannelDetail channel, IControllerCallback callback) {
        super(context, root, channel, callback);
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    public boolean setupCards(long selectedIndex, boolean isNeed2Refresh, boolean isPush) {
        boolean result = true;
        if (!setupCards(selectedIndex, isPush)) {
            if (isNeed2Refresh) {
                loadTimeLine(selectedIndex);
            }
            else {
                result = false;
            }
        }
        return result;
    }

    private boolean setupCards(long selectedIndex, boolean isPush) {
        clearCardsList();
        boolean result = false;
        if (data != null && data.timeline != null) {
            synchronized (mCardsList) {
                mCardsList.clear();
                // Positions arrive in milliseconds: 65400 gives start 65, so a piece ending at
                // second 65 is dropped and one ending at 66 is kept.
                long start = selectedIndex / 1000;
                for (TimeLinePiece piece : data.timeline) {
                    if (piece.endSeconds > start && !"MULTICAMERA".equalsIgnoreCase(piece.type)) {
                        Utils.Log(TAG, "start at:" + start + "___" + piece.type + "___" + piece.startSeconds + "/" + piece.endSeconds);
                        mCardsList.add(piece);
                    }
                }

                // For a push the queue is rebuilt without showing a card now; the next
                // locateCardByTime call picks the card up.
                if (!isPush) {
                    locateCardByTime(selectedIndex);
                }
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean locateCardByTime(long position) {
        // A negative position removes any shown card.
        if (position < 0) {
            return manageCard(null);
        }

        synchronized (mCardsList) {
            long current = position / 1000;
            mCurrent = current;
            if (mCurrentData != null) {
                // A piece covers the half-open range from startSeconds up to but not including
                // endSeconds; a piece from 10 to 20 stays shown for seconds 10 through 19.
                if (mCurrentData.endSeconds <= current || mCurrentData.startSeconds > current) {
                    mCurrentData = null;
                }
                else {
                    return manageCard(mCurrentData);
                }
            }

            if (mCardsList.size() == 0) {
                return manageCard(null);
            }

            // Only the head of the queue is checked on each call. It is dequeued once manageCard
            // accepts it; if an animation blocked it, it is tried again on the next update. An
            // expired head is dropped without being shown.
            TimeLinePiece piece = mCardsList.get(0);
            if (piece.startSeconds <= current && piece.endSeconds > current) {
                Utils.Log(TAG, "CARDS____load card:" + piece.title + "_type:" + piece.type + " at time:" + current);
                if (manageCard(piece)) {
                    mCardsList.remove(0);
                }
            } else if (piece.endSeconds <= current) {
                mCardsList.remove(0);
            }
            // Right after a card starts its entry animation, the animating flag makes this call
            // return false without touching it; otherwise it clears mCurrentData and removes any
            // shown card.
            return manageCard(null);
        }
    }

    @Override
    public boolean manageCard(TimeLinePiece piece) {
        if (mAnimating.get()) {
            return false;
        }

        if (piece != null) {
            if ("QA".equalsIgnoreCase(piece.type)) {
                // For QA pieces the countdown is the seconds left until revealTheAnswer: a reveal
                // at 30 with mCurrent 25 shows "5s", and at or after the reveal the text is empty.
                // A missing detail counts as 0. The update goes to the card already on screen.
                int revealTheAnswer = piece.detail != null ? piece.detail.revealTheAnswer : 0;
                String text = revealTheAnswer > mCurrent ? (revealTheAnswer - mCurrent) + "s" : "";
                updateCountDown(text);
            }

            if (mCurrentData != null) {
                // The same rid with its card still on screen changes nothing; in every other case
                // the new piece replaces whatever is shown.
                if (mCurrentData.rid.equalsIgnoreCase(piece.rid) && hasCard()) {
                    return true;
                }
                appendToScreen(piece);
                mCurrentData = piece;
            }
            else {
                appendToScreen(piece);
                mCurrentData = piece;
            }
        }
        else {
            mCurrentData = null;
            if (hasCard()) {
                removeFromScreen();
            }
        }
        return true;
    }

    private void updateCountDown(String text) {
        if (hasCard()) {
            ((BaseCardNew)mCardRoot.getChildAt(0)).updateCountDown(text);
        }
    }

    @Override
    public void appendToScreen(TimeLinePiece timeLinePiece) {
        // If a card is present, its exit sets the animating flag, so the replacement is skipped on
        // this call and added on a later update once the exit has finished.
        removeFromScreen();
        if (mAnimating.get()) {
            return;
        }

        // When no view is built for the piece, nothing is added, but the caller still records the
        // piece as current.
        final BaseCardNew card = ViewGenerator.getView(timeLinePiece, mChannel, context);
        if (card != null) {
            mAnimating.set(true);
            mCardRoot.addView(card);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimating.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            card.startAnimation(animation);

            // The card drives its data through this sender: startSync begins requesting counts,
            // postResult merges counts the card already holds, and close clears the current piece
            // and slides the card out.
            card.setupSender(new BaseCardNew.IDataSyncSender() {
                @Override
                public void startSync(String id, boolean isOnce) {
                    doRequest(id, isOnce);
                }

                @Override
                public void postResult(String id, List<OptionItem> items, String cancelId, String optionId) {
                    checkResult(id, new OptionResultModel(items), cancelId, optionId, true);
                }

                @Override
                public void close() {
                    mCurrentData = null;
                    removeFromScreen();
                }

                @Override
                public void onAddRewardGoods(List<GoodsItem> goods) {
                    if (iControllerCallback != null) {
                        iControllerCallback.onGoodsAdd(goods);
                    }
                }
            });
            // The card also receives results as the sync helper; checkResult drops any result that
            // arrives after this is cleared.
            setIDataSyncHelper(card);
        }
    }

    private boolean hasCard() {
        return mCardRoot.getChildCount() > 0;
    }

    @Override
    public void removeFromScreen() {
        // The view is taken out of the container only when the 500 ms exit animation ends, so
        // hasCard stays true until then.
        if (!mAnimating.get() && hasCard()) {
            mAnimating.set(true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final View v = mCardRoot.getChildAt(0);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.card_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mCardRoot.removeView(v);
                            mAnimating.set(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation.setDuration(500);
                    v.startAnimation(animation);
                }
            });
        }
        // This runs even when no exit starts, so the helper is always detached and later poll
        // results are dropped by checkResult.
        removeIDataSyncHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iDataSyncHelper = null;
        // Drops every pending callback, both polls and queued exits, then asks DataManager to save
        // its state under the video id.
        mHandler.removeCallbacksAndMessages(null);
        if (data != null) {
            DataManager.getInstance(context).save(data.videoid);
        }
    }

    private void setIDataSyncHelper(IDataSyncHelper helper) {
        iDataSyncHelper = helper;
    }

    private void removeIDataSyncHelper() {
        if (iDataSyncHelper != null) {
            iDataSyncHelper.removeSender();
        }
        iDataSyncHelper = null;
    }

    /**
     * Asks the server for the option counts of piece id, adding the user's stored choice when
     * DataManager has one; a response goes through checkResult with that option id. Errors are
     * ignored, so a failed request does not schedule another poll.
     */
    protected void doRequest(final String id, final boolean isOnce) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", id);
        final String optionId = DataManager.getInstance(context).getSelectedOptionId(id);
        if (StringUtils.isNotBlank(optionId)) {
            params.put("optionId", optionId);
        }
        params.put("method", "com.dravidor.video.interact.dataCount");
        BFJSONRequest<ReportResultModel> request = new BFJSONRequest<>(ReportResultModel.class, params, new Response.Listener<ReportResultModel>() {
            @Override
            public void onResponse(ReportResultModel reportResultModel) {
                if (reportResultModel != null) {
                    checkResult(id, new OptionResultModel(reportResultModel.getOptions()), null, optionId, isOnce);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onStart() {

            }
        });
        HttpRequestLoader.getInstance(context).startCacheLoader("", request, true);
    }

    private void checkResult(final String id, final OptionResultModel model, final String cancelId, final String optionId, final boolean isOnce) {
        // Results are applied only while this piece is still the shown one and a card helper is
        // attached; otherwise they are dropped and polling stops.
        if (model != null && model.success() && model.data != null && mCurrentData != null && id.equalsIgnoreCase(mCurrentData.rid) && iDataSyncHelper != null) {
            final String selectedOptionId = DataManager.getInstance(context).getSelectedOptionId(id);
            // With a stored choice, all counts are written first and the choice is then adjusted.
            // If it equals optionId, its count is stored as at least 1, so a server 0 becomes 1.
            // Otherwise the old choice is written with false and the new optionId with true.
            if (StringUtils.isNotBlank(selectedOptionId)) {
                for (OptionItem item : model.data) {
                    DataManager.getInstance(context).updateOptionCount(item.optionId, item.count);
                }
                if (selectedOptionId.equalsIgnoreCase(optionId)) {
                    int count = model.getAnswerCount(optionId);
                    DataManager.getInstance(context).updateOptionCount(optionId, count <= 0 ? 1 : count);
                }
                else {
                    DataManager.getInstance(context).updateOptionCount(selectedOptionId, model.getAnswerCount(selectedOptionId), false);
                    if (StringUtils.isNotBlank(optionId)) {
                        DataManager.getInstance(context).updateOptionCount(optionId, model.getAnswerCount(optionId), true);
                    }
                }
            }
            else {
                // With no stored choice, the count for optionId, if it is present, is written with
                // the true flag, and every other option's count is written plainly.
                for (OptionItem item : model.data) {
                    if (item.optionId.equalsIgnoreCase(optionId)) {
                        DataManager.getInstance(context).updateOptionCount(optionId, item.count, true);
                    }
                    else {
                        DataManager.getInstance(context).updateOptionCount(item.optionId, item.count);
                    }
                }
            }

            iDataSyncHelper.syncData(model);
            // One-shot requests stop here; repeating ones schedule the next poll.
            if (!isOnce) {
                sendNextMessage(id, isOnce);
            }
        }
    }

    private void sendNextMessage(final String id, final boolean isOnce) {
        // Only the earlier poll is dropped: a pending card removal must still run.
        mHandler.removeCallbacksAndMessages(this);
        // Each tick fires one second later; while the player is not playing it reschedules itself
        // without a request, so polling resumes when playback does.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (iControllerCallback != null && iControllerCallback.isPlaying()) {
                    doRequest(id, isOnce);
                }
                else if (!isOnce) {
                    sendNextMessage(id, isOnce);
                }
            }
        }, this, SystemClock.uptimeMillis() + 1000);
    }

    public void loadTimeLine(final long selectedIndex) {
        // Without a channel, a toast is shown and nothing is loaded.
        if (mChannel == null) {
            Utils.showToast(context, "没有节目");
            return;
        }
        String showid = mChannel.showid;
        String videoid = mChannel.videoid;

        HashMap<String, String> params = new HashMap<>();
        params.put("method", "com.dravidor.video.timeline.interaction.list");
        params.put("showid", showid);
        params.put("videoid", videoid);

        BFJSONRequest<TimeLineModel> request = new BFJSONRequest<>(TimeLineModel.class, params, new Response.Listener<TimeLineModel>() {
            @Override
            public void onResponse(TimeLineModel timeLineModel) {
                TimeLineData timeLineData = timeLineModel.data;
                // On success the new timeline replaces any earlier one, and the background URL
                // goes to the callback. DataManager then restores state for the video, and the
                // queue is rebuilt as a push, so no card shows until the next position update.
                if (timeLineModel.success() && timeLineData != null) {
                    data = timeLineData;

                    String url = data.getBgUrl();
                    if (StringUtils.isNotBlank(url) && iControllerCallback != null) {
                        iControllerCallback.setBg(url);
                    }

                    DataManager.getInstance(context).restore(mChannel.videoid);
                    setupCards(selectedIndex, true);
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
}

package com.dravidor.control.player;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that counts frame drops per URL and switches on low-experience mode.
 * Every method is a no-op when ENABLE_VIDEO_BALANCE is off.
 */
public class MultiVideoBalanceAdapter {

    private static MultiVideoBalanceAdapter mInstance;
    private static final int MAX_FRAMEDROP_COUNT = 5;//最多多少次丢帧会引起上报


    private HashMap<String, Integer> mFrameDropStates;
    private HashMap<String, Long> mFrameDropTimestamps;

    private AtomicBoolean mBalanceOn = new AtomicBoolean(false);

    private OnVideoBalanceCallBack mCallBack;

    private MultiVideoBalanceAdapter() {
    }

    public synchronized static MultiVideoBalanceAdapter getInstance() {
        if (mInstance == null)
            mInstance = new MultiVideoBalanceAdapter();
        return mInstance;
    }

    public void registBalanceCallBack(OnVideoBalanceCallBack callback) {
        mCallBack = callback;
    }

    /**
     * Turns balance mode off and clears all counts. recount does the same.
     */
    public void reset() {
        if (!AbstractVideoHelper.ENABLE_VIDEO_BALANCE)
            return;

        mBalanceOn.set(false);

        if (mFrameDropStates == null)
            mFrameDropStates = new HashMap<>();
        else
            mFrameDropStates.clear();

        if (mFrameDropTimestamps == null)
            mFrameDropTimestamps = new HashMap<>();
        else
            mFrameDropTimestamps.clear();
    }

    public boolean isLowExperience() {
        if (!AbstractVideoHelper.ENABLE_VIDEO_BALANCE)
            return false;

        return mBalanceOn.get();
    }

    /**
     * Ignored once balance mode is on, until reset or recount. A URL's first report stores count 1
     * and its timestamp but counts as 0. A report within 4 s of the URL's previous one increments
     * the stored count; a later one starts the count over as a first report does. The mode turns
     * on only when at least two URLs have reported and this URL's count reaches
     * MAX_FRAMEDROP_COUNT, e.g. the fifth report of A after B has reported once.
     */
    public synchronized void report(String url) {
        if (!AbstractVideoHelper.ENABLE_VIDEO_BALANCE)
            return;

        if (mBalanceOn.get()) {
            return;
        }

        if (mFrameDropStates == null)
            mFrameDropStates = new HashMap<>();
        if (mFrameDropTimestamps == null)
            mFrameDropTimestamps = new HashMap<>();

        //如果短时间内相同地址上报就累加，如果长时间不上报就重新累计掉帧
        int count = 0;
        if (mFrameDropStates.containsKey(url)) {
            long newTime = System.currentTimeMillis();
            long oldTime = mFrameDropTimestamps.containsKey(url) ? mFrameDropTimestamps.get(url) : newTime;
            if (newTime - oldTime <= 4000) {
                int newCount = mFrameDropStates.get(url) + 1;
                mFrameDropStates.put(url, newCount);
                count = newCount;
            } else {
                mFrameDropStates.put(url, 1);
                count = 0;
            }
            mFrameDropTimestamps.put(url, newTime);
        } else {
            mFrameDropStates.put(url, 1);
            mFrameDropTimestamps.put(url, System.currentTimeMillis());
            count = 0;
        }

        if (mFrameDropStates.size() < 2) {//至少要两个不同地址一起掉帧
            return;
        }

        if (count < MAX_FRAMEDROP_COUNT) {
            return;
        }

        // The callback fires once per on-period, because reports are ignored after this point.
        mBalanceOn.set(true);
        if (mCallBack != null)
            mCallBack.pauseAndWarn();

    }

    public void recount() {
        if (!AbstractVideoHelper.ENABLE_VIDEO_BALANCE)
            return;

        mBalanceOn.set(false);
        if (mFrameDropStates==null)
            mFrameDropStates = new HashMap<>();
        else
            mFrameDropStates.clear();

        if (mFrameDropTimestamps==null)
            mFrameDropTimestamps = new HashMap<>();
        else
            mFrameDropTimestamps.clear();
    }

    public interface OnVideoBalanceCallBack {
        void pauseAndWarn();
    }
}

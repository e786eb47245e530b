// Stand-in for the Volley fork the app calls: a fixed pool of worker threads that run requests and deliver on the main thread.
package com.android.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Context mContext;
    private final int mThreadCount;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final BlockingQueue<Request<?>> mWaiting = new LinkedBlockingQueue<Request<?>>();
    /** Requests added and not yet delivered, for cancelAll. */
    private final Set<Request<?>> mCurrent = new HashSet<Request<?>>();
    private final List<Dispatcher> mDispatchers = new ArrayList<Dispatcher>();

    public RequestQueue(Context context, int threadCount) {
        mContext = context.getApplicationContext();
        mThreadCount = threadCount;
    }

    public void start() {
        stop();
        for (int i = 0; i < mThreadCount; i++) {
            Dispatcher dispatcher = new Dispatcher();
            mDispatchers.add(dispatcher);
            dispatcher.start();
        }
    }

    /** Stops the threads; a request already running still finishes, waiting ones stay queued. */
    public void stop() {
        for (Dispatcher dispatcher : mDispatchers) {
            dispatcher.quit();
        }
        mDispatchers.clear();
    }

    public <T> Request<T> add(Request<T> request) {
        request.contxt = mContext;
        synchronized (mCurrent) {
            mCurrent.add(request);
        }
        // Every request goes straight to the worker threads: shouldCache() is never read and there
        // is no cache thread. Volley's RequestQueue, by contrast, sends cacheable requests through
        // a cache dispatcher first.
        mWaiting.add(request);
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrent) {
            for (Request<?> request : mCurrent) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * A null tag here cancels every untagged request, unlike Volley, which throws
     * IllegalArgumentException for a null tag.
     */
    public void cancelAll(final Object tag) {
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() == tag;
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrent) {
            mCurrent.remove(request);
        }
    }

    private <T> void dispatch(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverStart();
                }
            }
        });
        final Response<T> response = request.perform();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    private class Dispatcher extends Thread {
        private volatile boolean mQuit;

        Dispatcher() {
            setDaemon(true);
        }

        void quit() {
            mQuit = true;
            interrupt();
        }

        @Override
        public void run() {
            while (!mQuit) {
                Request<?> request;
                try {
                    request = mWaiting.take();
                } catch (InterruptedException e) {
                    continue;
                }
                dispatch(request);
            }
        }
    }
}

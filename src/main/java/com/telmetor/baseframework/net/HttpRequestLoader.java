/*
 * Holds one Volley request queue for the whole process, built on first use. Callers add requests
 * to it and can cancel them all at once.
 */
package com.telmetor.baseframework.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class HttpRequestLoader {

    private static HttpRequestLoader mInstance = null;
    private RequestQueue mRequestQueue;

    public static HttpRequestLoader getInstance(Context mContext) {
    	if (mInstance == null) {
    		// The queue is built on the application context so it does not hold on to an activity.
    		mInstance = new HttpRequestLoader(mContext.getApplicationContext());
    	}
        return mInstance;
    }

    private HttpRequestLoader(Context context) {
    	mRequestQueue = Volley.newRequestQueue(context);
    }

    public void startHttpLoader(Request<?> request) {
        mRequestQueue.add(request);
    }

    /**
     * Callers always pass "" and true; no reply cache is kept, so the request is just queued.
     */
    public void startCacheLoader(String cacheKey, Request<?> request, boolean flag) {
        mRequestQueue.add(request);
    }

    public void cancelAllRequest() {
    	if (mRequestQueue != null) {
    		// The filter accepts each request, so every queued or running request is cancelled
    		// whatever its tag.
    		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
    	}
    }
}

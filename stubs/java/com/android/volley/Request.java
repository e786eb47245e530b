// Stand-in for the Volley fork the app calls: one HTTP request, run by a RequestQueue and delivered to one Listener.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;

import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private final int mMethod;
    private final String mUrl;
    protected Response.Listener<T> mListener;
    /** Application context, set by the RequestQueue when the request is added. */
    protected Context contxt;

    private Object mTag;
    private boolean mShouldCache = true;
    private boolean mAllowRetry = true;
    private int mTimeOutMs = DEFAULT_TIMEOUT_MS;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    /** When allowed, a request that timed out is sent once more. */
    public void setAllowRetry(boolean allowRetry) {
        mAllowRetry = allowRetry;
    }

    /** Connect and read timeout, in milliseconds. */
    public void setTimeOut(int timeOutMs) {
        mTimeOutMs = timeOutMs;
    }

    public int getTimeOut() {
        return mTimeOutMs;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form fields of a POST body (UTF-8, url-encoded); null sends no body. */
    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** Runs on a queue thread: does the HTTP exchange. FileRequest overrides it to stream to a file. */
    protected NetworkResponse performNetworkRequest() throws VolleyError {
        return BasicNetwork.performRequest(this);
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    protected abstract void deliverResponse(T response);

    protected void deliverError(VolleyError error) {
        if (mListener != null) {
            mListener.onErrorResponse(error);
        }
    }

    void deliverStart() {
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /** Runs on a queue thread: network exchange (one retry on timeout when allowed), then parsing. */
    Response<T> perform() {
        int attempts = mAllowRetry ? 2 : 1;
        NetworkResponse networkResponse = null;
        while (networkResponse == null) {
            try {
                networkResponse = performNetworkRequest();
            } catch (VolleyError e) {
                attempts--;
                if (attempts == 0 || isCanceled() || !(e.getCause() instanceof SocketTimeoutException)) {
                    return Response.error(parseNetworkError(e));
                }
            }
        }
        try {
            return parseNetworkResponse(networkResponse);
        } catch (RuntimeException e) {
            return Response.error(new ParseError(String.valueOf(e.getMessage())));
        }
    }
}

// Stand-in for the Volley fork the app calls: a parsed result or an error, plus the fork's listener interfaces.
package com.android.volley;

public class Response<T> {

    /** The fork's single listener: start, result and error, all called on the main thread. */
    public interface Listener<T> {
        void onStart();

        void onResponse(T response);

        void onErrorResponse(VolleyError error);
    }

    /** Download progress of a FileRequest, from 0 to 1, called on the main thread. */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}

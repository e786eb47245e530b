// Stand-in for the Volley fork the app calls: builds and starts a RequestQueue; the int is the number of worker threads.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    private static final int DEFAULT_THREADS = 4;

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, DEFAULT_THREADS);
    }

    public static RequestQueue newRequestQueue(Context context, int threads) {
        BasicNetwork.setContext(context.getApplicationContext());
        RequestQueue queue = new RequestQueue(context, threads);
        queue.start();
        return queue;
    }
}

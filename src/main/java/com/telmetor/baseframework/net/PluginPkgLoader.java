/*
 * Keeps one process-wide Volley queue for downloading plugin packages to files with progress
 * callbacks, plus calls to start, stop, cancel and tear down that queue.
 */
package com.telmetor.baseframework.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.FileRequest;
import com.android.volley.toolbox.Volley;

public class PluginPkgLoader {

    private static PluginPkgLoader mInstance = null;
    private RequestQueue mRequestQueue;
	private Context mContext;
    public static PluginPkgLoader getInstance(Context mContext) {
    	if (mInstance == null) {
    		// Stores the application context, so the singleton does not hold on to an Activity
    		// passed in.
    		mInstance = new PluginPkgLoader(mContext.getApplicationContext());
    	}
        return mInstance;
    }
    
    private PluginPkgLoader(Context context) {
    	mContext = context;
    	mRequestQueue = Volley.newRequestQueue(context, 5);
    }
    
    public void stop() {
    	try {
    		if (mRequestQueue != null) {
    			mRequestQueue.stop();
    		}
    	} catch (Exception e) {
    		
    	}
    }
    public void start() {
    	try {
    		if (mRequestQueue != null) {
    			mRequestQueue.start();
    		}
    	} catch (Exception e) {
    		
    	}
    }
    
    public void  cancelRequest(Object tag) {
    	if (mRequestQueue != null) {
    		mRequestQueue.cancelAll(tag);
    	}
    }
    
    public void cancelAllRequest() {
    	if (mRequestQueue != null) {
    		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					// Matches every request, so all queued and running ones are cancelled
					// regardless of tag.
					return true;
				}
			});
    	}
    }
    
    
    
    public void startPluginLoader(String url, String saveFileTitle, 
    		boolean mCanUseSDCard, Response.Listener<String> rspListener,
    		Response.ProgressListener progressListener) {
    	FileRequest request = new FileRequest(url, rspListener, progressListener);
    	// Prefixes the package name with dots turned to underscores: package com.a.b and title
    	// plugin.apk give com_a_b_plugin.apk.
    	saveFileTitle = mContext.getPackageName().replace(".", "_") + "_" + saveFileTitle;
    	request.setFileTitle(saveFileTitle);
    	request.setCanUseSDCard(mCanUseSDCard);
        mRequestQueue.add(request);
    }
    
    public void release() {
        stop();
        mRequestQueue = null;
        // Clearing the instance makes the next getInstance build a fresh queue.
        mInstance = null;
    }
}

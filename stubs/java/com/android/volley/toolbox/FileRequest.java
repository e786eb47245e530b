// Stand-in for the Volley fork the app calls: GET that saves the body to BasicNetwork.newPluginFile(title) and delivers the file's absolute path.
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class FileRequest extends Request<String> {

    private final Response.ProgressListener mProgressListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mFileTitle;
    private boolean mCanUseSDCard;
    private File mFile;

    public FileRequest(String url, Response.Listener<String> listener, Response.ProgressListener progressListener) {
        super(Method.GET, url, listener);
        mProgressListener = progressListener;
    }

    /** Name of the file the body is saved to. */
    public void setFileTitle(String fileTitle) {
        mFileTitle = fileTitle;
    }

    public void setCanUseSDCard(boolean canUseSDCard) {
        mCanUseSDCard = canUseSDCard;
    }

    @Override
    protected NetworkResponse performNetworkRequest() throws VolleyError {
        HttpURLConnection connection = BasicNetwork.openConnection(this);
        File file = BasicNetwork.newPluginFile(mFileTitle, mCanUseSDCard);
        try {
            InputStream in = BasicNetwork.openBody(connection);
            long total = "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? -1 : connection.getContentLength();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (isCanceled()) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(percent / 100f);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (isCanceled()) {
                file.delete();
                throw new VolleyError("canceled");
            }
            mFile = file;
            return new NetworkResponse(connection.getResponseCode(), new byte[0], BasicNetwork.headersOf(connection));
        } catch (IOException e) {
            file.delete();
            throw new VolleyError(e);
        } finally {
            connection.disconnect();
        }
    }

    private void postProgress(final float progress) {
        if (mProgressListener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    mProgressListener.onProgress(progress);
                }
            }
        });
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(mFile.getAbsolutePath(), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}

/*
 * Fetches pictures from http or https urls or from local paths on a pool of three daemon threads,
 * and posts each result back to the main thread. preloadBitmap decodes to a Bitmap, sampled down
 * when a target size is given. preloadBitmapToFile writes a remote picture into the app cache and
 * yields its path. fillImage puts a Bitmap into an ImageView unless a newer request for that view
 * has replaced it. Results reach callbacks through deliver, as onSuccess with a non-null value or
 * otherwise onFail.
 */
package com.telmetor.baseframework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from an http(s) url or a local path on worker threads and hands them to the
 * main thread.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int THREADS = 3;
    private static final int TIMEOUT_MS = 10000;
    private static final String FILE_DIR = "images";

    /**
     * Created on the first getInstance call and kept in this static field; it holds the
     * application context, not the caller's.
     */
    private static ImageLoader mInstance = null;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads do not keep the process from exiting; all three carry the same name.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The url each view waits for (main thread only): a later fillImage on the same view wins. */
    private final Map<ImageView, String> mPendingUrls = new WeakHashMap<ImageView, String>();

    public interface IPreloadCallback<T> {
        void onSuccess(T data);

        void onFail();
    }

    public static ImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private ImageLoader(Context context) {
        mContext = context;
    }

    public void fillImage(ImageView view, String url) {
        fillImage(view, url, 0, 0);
    }

    public void fillImage(final ImageView view, final String url, int width, int height) {
        // A null view or blank url starts nothing, and a load already pending for the view can
        // still fill it.
        if (view == null || isBlank(url)) {
            return;
        }
        // Recording the url before the load starts lets a later call for the same view replace it.
        // If A and then B are requested for one view and A finishes first, A is dropped and B is
        // shown.
        mPendingUrls.put(view, url);
        preloadBitmap(url, width, height, new IPreloadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap data) {
                if (url.equals(mPendingUrls.get(view))) {
                    mPendingUrls.remove(view);
                    view.setImageBitmap(data);
                }
            }

            @Override
            public void onFail() {
                if (url.equals(mPendingUrls.get(view))) {
                    // A failure clears only its own entry, leaving a newer request for the view in
                    // place.
                    mPendingUrls.remove(view);
                }
            }
        });
    }

    public void preloadBitmap(String url, IPreloadCallback<Bitmap> callback) {
        preloadBitmap(url, 0, 0, callback);
    }

    /** Decodes the picture, sampled down towards width x height when both are positive. */
    public void preloadBitmap(final String url, final int width, final int height, final IPreloadCallback<Bitmap> callback) {
        if (isBlank(url)) {
            // Even the blank-url failure is posted, so callbacks never run inside this call.
            deliver(callback, null);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Anything without an http or https prefix is treated as a file path.
                    if (isRemote(url)) {
                        bitmap = decode(download(url), width, height);
                    } else {
                        bitmap = decode(url, width, height);
                    }
                } catch (IOException e) {
                    // Read errors and running out of memory both end as a null bitmap and so as
                    // onFail; a decode that fails returns null the same way.
                    Log.w(TAG, "load failed: " + url, e);
                } catch (OutOfMemoryError e) {
                    Log.w(TAG, "out of memory: " + url, e);
                }
                deliver(callback, bitmap);
            }
        });
    }

    /** Saves the picture at url to a file in the app's cache dir and hands over its path. */
    public void preloadBitmapToFile(final String url, final IPreloadCallback<String> callback) {
        if (isBlank(url)) {
            deliver(callback, null);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                if (isRemote(url)) {
                    File file = null;
                    try {
                        File dir = new File(mContext.getCacheDir(), FILE_DIR);
                        dir.mkdirs();
                        // The name is the hex MD5 of the url, so a later save of the same url
                        // overwrites the same file.
                        file = new File(dir, md5(url));
                        OutputStream out = new FileOutputStream(file);
                        try {
                            out.write(download(url));
                        } finally {
                            out.close();
                        }
                        path = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w(TAG, "save failed: " + url, e);
                        // A partly written file is removed so that no broken copy is left under
                        // that name.
                        if (file != null) {
                            file.delete();
                        }
                    }
                } else if (new File(url).isFile()) {
                    // A local path is handed back unchanged when it names an existing file;
                    // otherwise path stays null and onFail follows.
                    path = url;
                }
                deliver(callback, path);
            }
        });
    }

    private <T> void deliver(final IPreloadCallback<T> callback, final T data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // null stands for failure, so a successful result must be non-null.
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail();
                }
            }
        });
    }

    private static boolean isBlank(String url) {
        return url == null || url.trim().length() == 0;
    }

    private static boolean isRemote(String url) {
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Error statuses fail the load instead of decoding an error page; otherwise the whole
            // body is buffered in memory in 8 KB reads.
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // Runs after the stream is closed, whether the read succeeded or failed.
            connection.disconnect();
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, which sampleSize needs, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Largest power of two that keeps the picture at least width x height. */
    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the halved size still meets both targets. 2000x1500 toward
            // 400x300 goes to 2, then to 4 (500x375), and stops before 8 (250 wide). With either
            // target at 0 the sample stays 1.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking makes each byte unsigned, so -1 becomes ff and the digest gives 32 hex
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // The checked exceptions are rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}

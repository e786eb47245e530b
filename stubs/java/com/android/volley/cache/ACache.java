// Stand-in for the Volley fork the app calls: small key/value store kept as files in the app's cache dir.
package com.android.volley.cache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    /** A stored object as getAsObject hands it back. */
    public static class CacheFeed {
        public Object object;

        CacheFeed(Object object) {
            this.object = object;
        }
    }

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getPath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getPath(), cache);
            }
            return cache;
        }
    }

    /** Stores the object with Java serialization. */
    public synchronized void put(String key, Serializable value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Stores the array as its JSON text. */
    public synchronized void put(String key, JSONArray value) {
        try {
            Files.write(fileOf(key).toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The object stored under key, or null when there is none or it cannot be read back. */
    public synchronized CacheFeed getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return new CacheFeed(in.readObject());
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The array stored under key, or null when there is none or it is not a JSON array. */
    public synchronized JSONArray getAsJSONArray(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        try {
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the Volley fork the app calls: HTTP exchange over HttpURLConnection and the fork's static file-place helpers.
package com.android.volley.toolbox;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class BasicNetwork {

    private static final String PLUGIN_DIR = "/plugin";
    private static final String PARAMS_ENCODING = "UTF-8";

    /** Application context, handed over by Volley.newRequestQueue. */
    private static Context sContext;

    static void setContext(Context context) {
        sContext = context;
    }

    /** The file a plug-in (or any FileRequest download) is kept in; the file itself is not created. */
    public static File newPluginFile(String fileName, boolean canUseSDCard) {
        return new File(getCacheDir(PLUGIN_DIR, canUseSDCard), fileName);
    }

    /** Same as above, always in the app's own files dir. */
    public static File newPluginFile(String fileName) {
        return newPluginFile(fileName, false);
    }

    /** The directory relPath, created if missing: on external storage when the app may write there and it is mounted. */
    public static File getCacheDir(String relPath) {
        boolean canUseSDCard = sContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        return getCacheDir(relPath, canUseSDCard);
    }

    private static File getCacheDir(String relPath, boolean canUseSDCard) {
        File root;
        if (canUseSDCard && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = sContext.getFilesDir();
        }
        File dir = new File(root, relPath);
        dir.mkdirs();
        return dir;
    }

    /** Runs the request and reads the whole (unzipped) body. */
    public static NetworkResponse performRequest(Request<?> request) throws VolleyError {
        HttpURLConnection connection = openConnection(request);
        try {
            InputStream in = openBody(connection);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            return new NetworkResponse(connection.getResponseCode(), out.toByteArray(), headersOf(connection));
        } catch (IOException e) {
            throw new VolleyError(e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends the request (headers, and for POST the form body) and waits for the status.
     * A status of 400 or more gives ServerError; an I/O failure gives a VolleyError carrying it.
     */
    public static HttpURLConnection openConnection(Request<?> request) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getTimeOut());
            connection.setReadTimeout(request.getTimeOut());
            connection.setUseCaches(request.shouldCache());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = encodeParams(request.getParams());
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING);
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            } else {
                connection.setRequestMethod("GET");
            }
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                throw new ServerError();
            }
            return connection;
        } catch (AuthFailureError e) {
            if (connection != null) {
                connection.disconnect();
            }
            throw e;
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            throw new VolleyError(e);
        }
    }

    /** The reply body, unzipped when the server sent it gzip-encoded. */
    public static InputStream openBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        return in;
    }

    /** First value of each reply header, looked up without regard to case. */
    public static Map<String, String> headersOf(HttpURLConnection connection) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        return headers;
    }

    private static byte[] encodeParams(Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), PARAMS_ENCODING));
            body.append('=');
            body.append(URLEncoder.encode(param.getValue(), PARAMS_ENCODING));
        }
        return body.toString().getBytes(PARAMS_ENCODING);
    }
}

/*
 * Fetches a URL over HttpURLConnection and wraps the upstream body in a NanoHTTPD response for the
 * local server to stream. performTask is the entry point: it records the calling server and tag in
 * static fields, stops the previous request from that same server, and runs performRequest on a
 * fresh instance. performRequest forwards the given headers, reads the upstream headers for gzip,
 * length and Content-Range, and returns a response over the body stream, or null on any failure.
 * testDownloadSpeed is a standalone download that only counts the bytes it receives.
 */
package com.dravidor.control.mediaproxy;

import android.text.TextUtils;

import com.android.volley.ServerError;
import com.telmetor.baseframework.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Proxies one upstream request at a time per server: a server's new request stops its previous
 * one. TAG and mNanoHttpInstance are static, so each performTask call overwrites them for all later
 * logging and responses.
 */
public class NanoHttpUtil {

	private static String TAG = "";
	private static NanoHttpUtil mInstance;
	
	private static NanoHTTPD mNanoHttpInstance;

	/**
	 * Held per instance so stop, called from the next performTask, can disconnect a request still
	 * in progress.
	 */
	HttpURLConnection connection;
	private boolean alive = true;

	public static NanoHTTPD.Response performTask(String url,String tag,HashMap<String, String> header,NanoHTTPD mNanoHttpInstance){
		// The previous instance is stopped before a new one from the same server replaces it; only
		// the latest instance is kept.
		if(mInstance!=null && NanoHttpUtil.mNanoHttpInstance == mNanoHttpInstance){
			mInstance.stop();
		}
		// Must be set before performRequest, because the response is created as an inner object of
		// this server.
		NanoHttpUtil.mNanoHttpInstance = mNanoHttpInstance;
		mInstance = new NanoHttpUtil();
		TAG = tag;
		return mInstance.performRequest(url, header);
	}
	
	private void stop(){
		try {
			alive = false;
			if(connection!=null){
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public NanoHTTPD.Response performRequest(String url,HashMap<String, String> header){
		NanoHTTPD.Response resp = null;
		try {
			connection = openConnection(new URL(url));
			if (header != null){
				Utils.Log(TAG,"++++++++++++++++++request header++++++++++++++++++");
				for(String key:header.keySet()){
					Utils.Log(TAG,"header:"+key+":"+header.get(key));
					connection.addRequestProperty(key, header.get(key));
				}
				Utils.Log(TAG,"++++++++++++++++++request header++++++++++++++++++");
			}
			connection.setRequestMethod("GET");
			int responseCode = connection.getResponseCode();
			Utils.Log(TAG,"--------responsecode--------"+responseCode);

			// getResponseCode returns -1 when the reply is not valid HTTP, and the caller then
			// gets null.
			if (responseCode == -1) {
				return null;
			}

			Utils.Log(TAG,"--------response header--------");
			Set<Entry<String, List<String>>> entrySet = connection.getHeaderFields().entrySet();
			Iterator<Entry<String, List<String>>> iterator = entrySet.iterator();
			boolean gzip = false;
			long length = 0;
			String range = null;
			String respStatus = null;
			while (iterator.hasNext()) {
				Entry<String, List<String>> next = iterator.next();
				String key = next.getKey();
				// Only the first value of each header is used.
				String value = next.getValue().get(0);
				Utils.Log(TAG,"header:"+key+":"+value);
				if(key!=null) {
					if ("Content-Encoding".equalsIgnoreCase(key) && value.equalsIgnoreCase("gzip")) {
						gzip = true;
					} else if ("Content-Length".equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) {
						length = Long.parseLong(value);
					} else if ("Content-Range".equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) {
						range = value;
					}
				} else {
					// the status line is reported under a null key
					respStatus = value;
				}
			}
			Utils.Log(TAG,"--------response header--------length:"+length);
			
			InputStream errorStream = null;
			try {
				// getInputStream throws for error statuses such as 404, so the error body is
				// streamed instead.
				errorStream = connection.getInputStream();
			} catch (IOException eio) {
				errorStream = connection.getErrorStream();
			}
			InputStream inputStream;
			if (gzip) {
				// The gzip body is decoded here, so the client receives plain bytes; their length is
				// unknown, so the compressed length is not passed on.
				inputStream = new GZIPInputStream(errorStream);
			} else {
				inputStream = errorStream;
			}
			
			if( inputStream == null){
				throw new ServerError();
			}
			
			// The response is built as OK and then given the upstream status line captured above
			// through setResponseStatus; any exception on the way leaves resp null.
			resp = mNanoHttpInstance.new Response(NanoHTTPD.Status.OK, "video/mp4", inputStream, gzip ? 0 : length); 
			if (!TextUtils.isEmpty(range)) {
				resp.addHeader("Content-Range", range);
			}
			resp.setResponseStatus(respStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resp;
	}

	public static void testDownloadSpeed(String urlRequest) {

		HttpURLConnection urlconnection = null;
		try {
			URL url = new URL(urlRequest);
			urlconnection = (HttpURLConnection) url.openConnection();
			urlconnection.setRequestMethod("GET");
			int responseCode = urlconnection.getResponseCode();
			// A -1 code means there is no valid HTTP response, so nothing is read and only the
			// finally block runs.
			if (responseCode != -1) {

				Utils.Log(TAG,"--------response header--------");
				Set<Entry<String, List<String>>> entrySet = urlconnection.getHeaderFields().entrySet();
				Iterator<Entry<String, List<String>>> iterator = entrySet.iterator();
				boolean gzip = false;
				long length = 0;
				while (iterator.hasNext()) {
					Entry<String, List<String>> next = iterator.next();
					String key = next.getKey();
					String value = next.getValue().get(0);
					Utils.Log(TAG,"header:"+key+":"+value);
					if(key!=null)
						if ("Content-Encoding".equalsIgnoreCase(key) && value.equalsIgnoreCase("gzip")) {
							gzip = true;
						} else if ("Content-Length".equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) {
							length = Long.parseLong(value);
						} else if ("Content-Range".equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) {
						}
				}
				Utils.Log(TAG,"--------response header--------length:"+length);

				InputStream errorStream = null;
				try {
					errorStream = urlconnection.getInputStream();
				} catch (IOException eio) {
					errorStream = urlconnection.getErrorStream();
				}
				InputStream inputStream;
				if (gzip) {
					inputStream = new GZIPInputStream(errorStream);
				} else {
					inputStream = errorStream;
				}

				if (inputStream == null) {
					throw new ServerError();
				}
				// The buffer holds 512000 bytes; the loop adds up each read and stops when read
				// returns -1 at the end of the stream.
				int bufferLength = 1024 * 500;
				byte[] response = new byte[bufferLength];

				int totalSend = 0;
				for (int i = 0; (i = inputStream.read(response, 0, bufferLength)) > 0;) {
					totalSend += i;
				}
				inputStream.close();
				Utils.Log(TAG,"send data..." + totalSend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlconnection != null) {
				urlconnection.disconnect();
			}
		}
	}

	/**
	 * Drains the stream to its end, counting the bytes and logging the total; a read error is
	 * printed and ends the count, and the stream is left open for the caller.
	 */
	private void consumeData(InputStream inputStream) {
		try {
			int bufferLength = 1024 * 500;
			byte[] response = new byte[bufferLength];

			int totalSend = 0;
			for (int i = 0; (i = inputStream.read(response, 0, bufferLength)) > 0;) {
				totalSend += i;
			}
			Utils.Log(TAG,"send data..." + totalSend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates an {@link HttpURLConnection} with timeouts set and caching disabled.
	 */
	private HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection connection = createConnection(url);
		// Connecting and reading each time out after 30 seconds, and responses are never taken
		// from a cache.
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		return connection;
	}

	/**
	 * Protected, so a subclass can supply its own connection while openConnection still applies
	 * the timeouts and cache settings.
	 */
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}
}

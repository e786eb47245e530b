/*
 * Runs a local HTTP endpoint for video playback. When built with an upstream url, serve forwards
 * each request and its Range header through NanoHttpUtil and returns the proxied stream; otherwise
 * it serves a fixed local mp4 file, whole or as a byte range through getPartialResponse.
 * setVideoId sets the tag used for logging and passed to each proxied response, and the buffering
 * listener is handed to every proxied response until stop clears it.
 */
package com.dravidor.control.mediaproxy;

import android.util.Log;

import com.telmetor.baseframework.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Simple http server based on NanoHTTPD.
 */
public class MediaServer extends NanoHTTPD {

	public static final String TAG = "MediaServer";
	private NanoHTTPD.OnBufferingUpdateListener onBufferingUpdateListener;
    public String url;
    public MediaServer(String url) {
        this.url = url;
    }
    
	/**
	 * Log tag for this server; it stays TAG until setVideoId replaces it.
	 */
	public String videoid= TAG;
	
	public String getTag(){
		return videoid;
	}
	
	public void setOnBufferingUpdateListener(NanoHTTPD.OnBufferingUpdateListener listener){
		// A null listener is ignored, so an earlier listener stays in place.
		if(listener!=null) this.onBufferingUpdateListener = listener;
	}
	
	public void setVideoId(String videoid){
		this.videoid = videoid;
	}

	@Override
	public NanoHTTPD.Response serve(IHTTPSession session) {
		NanoHTTPD.Response response = null;
		FileInputStream inputStream = null;

		try {
			String url = session.getUri();
			Utils.Log(videoid,"get uri..." + session.getRemoteHostName() + url);
			if (url == null) {
				Utils.Log(videoid,"url is null");
				return super.serve(session);
			}
			
			HashMap<String,String> header = new HashMap<String, String>();
			String range = null;
			long start = 0;
			Map<String, String> header_requests = session.getHeaders();
			for(String key:header_requests.keySet()){
				Utils.Log(videoid,key+":"+header_requests.get(key)+", val:"+header_requests.get(key));
				if("range".equalsIgnoreCase(key)){
					range = header_requests.get(key);
					try {
						// The digits between the 6-character "bytes=" prefix and the first dash
						// give the start, e.g. "bytes=500-999" gives 500; if parsing fails, start
						// stays 0 but the header is still forwarded.
						start = Long.parseLong(range.substring(6, range.indexOf("-")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					header.put("Range", range);
				}
			}
			if(this.url!=null){
				// If performTask returns null, the chained call throws, the catch below logs it
				// and the request falls back to super.serve.
				return NanoHttpUtil.performTask(this.url,videoid,header,this).setTag(videoid).setRange(start).setOnBufferingUpdateListener(onBufferingUpdateListener);
			}
			Utils.Log(videoid,"---perform request");
			
			File file = new File("/sdcard/prd-06182.mp4");
			if (file != null && file.exists()) {
				String mimeType = getMimeType(file.getAbsolutePath());
				// Without a Range header the whole file is sent with status 200 and its full
				// length.
				if (range == null) {
					inputStream = new FileInputStream(file);
					response = new NanoHTTPD.Response(Status.OK, mimeType, inputStream, file.length());
					response.addHeader("Content-Length", String.valueOf(file.length()));
				} else {
					response = getPartialResponse(file, range, mimeType);
				}
				Calendar calendar = Calendar.getInstance();
				TimeZone timeZone = TimeZone.getTimeZone("GMT");
				calendar.setTimeZone(timeZone);
				calendar.setTimeInMillis(file.lastModified());
				String modifyTime = getGMTTimeFormat(file);
				response.addHeader("Last-Modified", modifyTime);
			} else {
				Log.e(TAG, "file is null");
				return super.serve(session);
			}
			return response;
		} catch (Exception e) {
			Log.e("MediaServer", "HttpServer serve:", e);
		} finally {
			Log.e(TAG, "before return in serve");
		}
		// Reached only after an exception, so the client gets the default NanoHTTPD response.
		response = super.serve(session);
		return response;
	}

	/**
	 * Get the mime type of the target video; every video is served as mp4.
	 * 
	 * @param target
	 *            the video file to be checked.
	 * @return the mime type of the input file
	 */
	private String getMimeType(String target) {
		return "video/mp4";
	}

	private String getGMTTimeFormat(File file) {
		Calendar calendar = Calendar.getInstance();
		TimeZone timeZone = TimeZone.getTimeZone("GMT");
		calendar.setTimeZone(timeZone);
		calendar.setTimeInMillis(file.lastModified());
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(calendar.getTime());
	}

	/**
	 * Get partial response of the required video.
	 * 
	 * @param targetVideo
	 *            target video file.
	 * @param range
	 *            range of the video segment.
	 * @param mimeType
	 *            mime type of current video stream.
	 * 
	 * @return a response containing part of the video stream.
	 */
	private NanoHTTPD.Response getPartialResponse(File targetVideo, String range, String mimeType) throws IOException {
		// For a 1000-byte file, "bytes=-100" gives start 900 and end 999, while "bytes=200-" gives
		// start 200 and end 999.
		String rangeValue = range.trim().substring("bytes=".length());
		long fileLength = targetVideo.length();

		long start, end;
		if (rangeValue.startsWith("-")) {
			// suffix range: the last N bytes of the file
			end = fileLength - 1;
			start = fileLength - Long.parseLong(rangeValue.substring("-".length()));
		} else {
			String[] range_array = rangeValue.split("-");
			start = Long.parseLong(range_array[0]);
			end = range_array.length > 1 ? Long.parseLong(range_array[1]) : fileLength - 1;
		}

		// An end past the file is clamped, e.g. "bytes=0-5000" on 1000 bytes becomes 0-999 with
		// Content-Length 1000.
		if (end > fileLength - 1) {
			end = fileLength - 1;
		}

		NanoHTTPD.Response response;
		if (start <= end) {
			InputStream inputStream = new FileInputStream(targetVideo);
			inputStream.skip(start);
			response = new NanoHTTPD.Response(Status.PARTIAL_CONTENT, mimeType, inputStream, end - start + 1);
			response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileLength);
			response.addHeader("Content-Length", "" + (end - start + 1));
		} else {
			// A start past the end, e.g. "bytes=1200-" on a 1000-byte file, gives 416 with the raw
			// header value as the body.
			response = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/html", range);
		}
		return response;
	}

	@Override
	public void stop() {
		super.stop();
		// The listener is dropped after the server stops, so later proxied responses get null.
		onBufferingUpdateListener=null;
	}
}

/*
 * Tracks which spans of a video's timeline have had their messages fetched, and fetches the next
 * span ahead of playback. Playback progress comes in through manageProgress, which calls
 * fetchMessage once the position reaches mNextStarttime. fetchMessage asks getDuration for the
 * first unfetched gap and requests it. On success, addDuration records the span and re-arms
 * mNextStarttime, and the listener gets the response only when that adds new coverage. A single
 * instance is shared until onDestroy clears it.
 */
package com.dravidor.video;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravidor.model.MessageModel;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.BFJSONRequest;
import com.telmetor.baseframework.net.HttpRequestLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MessageHelper {

	private static final String TAG = MessageHelper.class.getSimpleName();

	private Context mContext;

	/**
	 * Shared by getInstance; later calls return it unchanged and ignore their arguments until
	 * onDestroy sets it back to null.
	 */
	private static MessageHelper mInstance;
	
	private String videoId;
	
	/**
	 * Lead time of 20000 position units: the next fetch is armed this far before the end of the
	 * last recorded span.
	 */
	private static final int PRELOAD_DURATION = 1000 * 20;
	/**
	 * Fetched spans in list order, which addDuration keeps ascending by start and non-overlapping;
	 * getDuration relies on that order.
	 */
	private List<Point> mSectionMaps = new ArrayList<Point>();
	private Comparator<Point> mComparator = new Comparator<MessageHelper.Point>() {

		@Override
		public int compare(Point lhs, Point rhs) {
			return lhs.start < rhs.start ? 1 : (lhs.start > rhs.start ? -1 : 0);
		}
	};
	private int mNextStarttime = -1;
	private IMessageDispatcher listener;

	private MessageHelper(Context context, String videoId, IMessageDispatcher listener) {
		this.mContext = context;
		this.listener = listener;
		this.videoId = videoId;
	}

	public static synchronized MessageHelper getInstance(Context context, String videoId, IMessageDispatcher listener) {
		if (mInstance == null) {
			mInstance = new MessageHelper(context, videoId, listener);
		}
		return mInstance;
	}

	/**
	 * Walks the spans to find the first unfetched gap at or after currPos. Example with spans
	 * [0,30000] and [60000,90000] and currPos 10000: the first span does not start after 10000, so
	 * lastend becomes 30000; the second starts at 60000 > 30000, giving (30000, 60000). With no
	 * gap the end is -1, meaning open-ended, and an empty list yields (-1, -1).
	 */
	public Point getDuration(int currPos) {
		int lastend = -1;
		for (Point p : mSectionMaps) {
			if (lastend != -1 && p.start > lastend) {
				return new Point(lastend, p.start);
			}
			if (lastend == -1 && p.start > currPos) {
				return new Point(currPos, p.start);
			}
			lastend = p.end < currPos ? currPos : p.end;
		}
		return new Point(lastend, -1);
	}

	/**
	 * 
	 * @param point
	 * @return if success:true
	 */
	public boolean addDuration(Point point) {
		// Keeps mSectionMaps sorted by start and non-overlapping. Returns true when a new section
		// is inserted or a merge widens a section's end; otherwise fetchMessage does not dispatch
		// that response.
		if (point.start < point.end) {
			// Example with spans [0,30000],[60000,90000]: a point [40000,50000] passes the first
			// (40000 > 30000, index 1) and is inserted before the second, arming 30000. A point
			// [20000,45000] overlaps the first, whose end grows to 45000 while its start stays 0.
			if (mSectionMaps != null && mSectionMaps.size() != 0) {
				int index = 0;
				for (Point p : mSectionMaps) {
					if (point.end < p.start) {
						mSectionMaps.add(index, point);
						mNextStarttime = point.end - PRELOAD_DURATION;
						return true;
					} else {
						if (point.start > p.end) {
							index++;
							continue;
						} else {
							boolean widened = point.end > p.end;
							p.end = p.end > point.end ? p.end : point.end;
							mNextStarttime = p.end - PRELOAD_DURATION;
							return widened;
						}
					}
				}
				mSectionMaps.add(point);
				mNextStarttime = point.end - PRELOAD_DURATION;
				return true;
			} else {
				mSectionMaps.add(point);
				mNextStarttime = point.end - PRELOAD_DURATION;
				return true;
			}
		}
		// A point whose start is not below its end is rejected without touching the list.
		return false;
	}

	public int getNextStarttime() {
		return mNextStarttime;
	}
	
	public void manageProgress(long currPos) {
		// Clearing to -1 before fetching stops later progress calls from starting another request
		// until a response or error re-arms it; values of zero or below never fire.
		if (mNextStarttime > 0 && currPos >= mNextStarttime) {
			mNextStarttime = -1;
			fetchMessage((int) currPos);
		}
	}

	public void fetchMessage(int currPos) {
		if (mContext == null)
			return;
		final Point duration = getDuration(currPos);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("method", "com.dravidor.sns.msg.list");
		paramsMap.put("maxnum", "200");
		paramsMap.put("videoid", videoId);
		// duration.start is -1 when no span has been recorded yet; endTime is left out for an
		// open-ended gap.
		paramsMap.put("startTime", "" + duration.start);
		if (duration.end > 0)
			paramsMap.put("endTime", "" + duration.end);
		BFJSONRequest<MessageModel> jsonRequest = new BFJSONRequest<MessageModel>(MessageModel.class, paramsMap,
				new Response.Listener<MessageModel>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(MessageModel response) {
						if (response.success()) {
							// The response's end time replaces the requested end, so the span
							// recorded is the one the response reports.
							duration.update(response.getEndTime());
							// After onDestroy nulls the listener, responses are neither recorded
							// nor dispatched.
							if (listener != null) {
								boolean flag = addDuration(duration);
								if (flag) {
									listener.dispatchResponse(response);
								}
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// The next fetch is due PRELOAD_DURATION of playback later.
						mNextStarttime = currPos + PRELOAD_DURATION;
					}
				});
		jsonRequest.setTag(TAG);
		HttpRequestLoader.getInstance(mContext).startCacheLoader("", jsonRequest, true);
	}
	
	public void sendMessage(String msg,String videoId,int videoTime) {
		if (mContext == null)
			return;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("method", "com.dravidor.sns.msg.save");
		paramsMap.put("content", msg);
		paramsMap.put("videoid", videoId);
		paramsMap.put("videoTime", ""+ videoTime);
		BFJSONRequest<BaseModel> jsonRequest = new BFJSONRequest<BaseModel>(BaseModel.class, paramsMap,
				new Response.Listener<BaseModel>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(BaseModel response) {
						if (response.success()) {
							;// nothing
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		jsonRequest.setTag(TAG);
		HttpRequestLoader.getInstance(mContext).startCacheLoader("", jsonRequest, true);
	}

	public void onDestroy() {
		videoId = null;
		listener = null;
		// Clearing the instance makes the next getInstance build a new helper with fresh
		// arguments.
		mInstance = null;
	}
	
	public interface IMessageDispatcher {
		public void dispatchResponse(MessageModel obj);
	}

	/**
	 * A time span; end is mutable so addDuration can widen a stored span and fetchMessage can
	 * apply the response's end.
	 */
	public static class Point {
		private int start;
		private int end;

		public Point(int start, int end) {
			this.start = start;
			this.end = end;
		}
		
		public void update(int _end) {
			this.end = _end;
		}
	}
	
	
}

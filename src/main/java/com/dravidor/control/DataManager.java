/*
 * Keeps per-video interaction state in memory (selected indexes, collected goods, option counts,
 * chosen option ids and question results) and persists it through ACache. restore(videoId) records
 * the active video and merges each cached map into memory. Callers then read and change the maps
 * through the update, get and delete methods. save(videoId) writes each map back under a
 * prefix-plus-video-id key and empties memory, but only when the id matches the one last given to
 * restore, ignoring case. Goods are stored as a GoodsFavorListModel object, and the other maps as
 * JSONArrays of two-field objects.
 */
package com.dravidor.control;

import android.content.Context;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.dynamicload.video.model.GoodsFavorListModel;
import com.telmetor.baseframework.dynamicload.video.model.GoodsItem;
import com.telmetor.baseframework.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {
	/**
	 * Cache key prefixes, each joined with the video id, so each kind of data for each video gets
	 * its own cache entry.
	 */
	private static final String OBJECT_INDEX = "INDEX_";
	private static final String OBJECT_GOODS = "GOODS_";
	private static final String OBJECT_OPTION = "OPTION_";

	private static final String OBJECT_SELECTED = "SELECTED_";
	private static final String OBJECT_QA_RESULT = "QA_RESULT_";

	/**
	 * Field names used only by the option-count array.
	 */
	private static final String OPTION_COUNT = "OPTION_COUNT";
	private static final String OPTION_ID = "OPTION_ID";

	/**
	 * Field names of the objects in the other stored arrays; KEY_ID carries the map key and the
	 * second field carries the value.
	 */
	private static final String KEY_INDEX = "INDEX";
	private static final String KEY_ID = "ID";

	private static final String KEY_OPTION = "OPTION";

	private static final String KEY_MSG = "MSG";

	/**
	 * Created once by getInstance and reused; later calls ignore their context argument.
	 */
	private static DataManager mManager = null;

	/**
	 * Id to selected index; update(String, int) keeps only indexes of zero or more.
	 */
	private HashMap<String, Integer> mSelectedIndexMap = new HashMap<String, Integer>();

	/**
	 * Goods id to item; a key being present is what hasCollected reports as collected.
	 */
	private HashMap<String, GoodsItem> mCollectedGoods = new HashMap<String, GoodsItem>();

	/**
	 * Option id to count; values set through updateOptionCount are never negative. It is static,
	 * so it belongs to the class rather than the instance.
	 */
	private static HashMap<String, Integer> mOptionCountMap = new HashMap<String, Integer>();

	private HashMap<String, String> mSelectedOptionIds = new HashMap<String, String>();

	private static HashMap<String, String> mQAResultMap = new HashMap<String, String>();

	private Context context;

	/**
	 * Id given to the last restore; save checks it and resets it to null.
	 */
	private String videoId;

	private DataManager(Context context) {
		this.context = context;
	}

	public static synchronized DataManager getInstance(Context context) {
		if (mManager == null) {
			// The application context is kept so the long-lived singleton does not hold on to the
			// caller's context.
			mManager = new DataManager(context.getApplicationContext());
		}
		return mManager;
	}

	public void save(String videoId) {
		// A blank or different id means there is no matching restore, so nothing is written or
		// cleared.
		if (StringUtils.isBlank(this.videoId) || !this.videoId.equalsIgnoreCase(videoId)) {
			return;
		}
		// Every map is written before any is cleared; reversing this would persist empty arrays
		// and wipe the cached data.
		storeSelectedIndexes(videoId);
		storeGoods(videoId);
		storeOptionData(videoId);
		storeOptionId(videoId);
		storeQAResult(videoId);

		// Nulling the id makes a second save for the same video a no-op until restore is called
		// again.
		this.videoId = null;
		mSelectedIndexMap.clear();
		mCollectedGoods.clear();
		mOptionCountMap.clear();
		mSelectedOptionIds.clear();
		mQAResultMap.clear();
	}

	public void restore(String videoId) {
		// The id is set before reloading, so the reload methods that remove entries through
		// this.videoId remove the right key.
		this.videoId = videoId;
		// Existing in-memory entries are not cleared first; cached entries are merged in and win
		// on equal keys.
		reloadSelectedIndexes(videoId);
		reloadGoods(videoId);
		reloadOptionData(videoId);
		reloadOptionId(videoId);
		reloadQAResult(videoId);
	}

	private void reloadSelectedIndexes(String videoId) {
		try {
			if (mSelectedIndexMap == null) {
				mSelectedIndexMap = new HashMap<String, Integer>();
			}
			// Expects an array such as [{"ID":"q1","INDEX":2}], which becomes q1 -> 2.
			JSONArray array = ACache.get(context).getAsJSONArray(OBJECT_INDEX + videoId);
			if (array != null) {
				for (int i = 0, len = array.length(); i < len; i++) {
					JSONObject object = array.optJSONObject(i);
					mSelectedIndexMap.put(object.optString(KEY_ID), object.optInt(KEY_INDEX));
				}
			}
		} catch (Exception e) {
			// Any failure, such as a non-object element making optJSONObject return null, drops
			// the cached entry so later restores start without it.
			e.printStackTrace();
			ACache.get(context).remove(OBJECT_INDEX + videoId);
		}
	}

	private void reloadGoods(String videoId) {
		try {
			if (mCollectedGoods == null) {
				mCollectedGoods = new HashMap<String, GoodsItem>();
			}
			ACache.CacheFeed feed = ACache.get(context).getAsObject(OBJECT_GOODS + videoId);
			if (feed != null && feed.object != null) {
				// A cached object of another type throws ClassCastException, which falls into the
				// catch and removes the entry.
				GoodsFavorListModel model = (GoodsFavorListModel) feed.object;
				for (int i = 0; i < model.getSize(); i++) {
					GoodsItem item = model.get(i);
					// Goods are keyed by their own _id, so two items with the same _id leave only
					// the later one.
					mCollectedGoods.put(item._id, item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ACache.get(context).remove(OBJECT_GOODS + videoId);
		}
	}

	private void reloadOptionId(String videoId) {
		try {
			if (mSelectedOptionIds == null) {
				mSelectedOptionIds = new HashMap<String, String>();
			}
			JSONArray array = ACache.get(context).getAsJSONArray(OBJECT_SELECTED + videoId);
			if (array != null) {
				for (int i = 0, len = array.length(); i < len; i++) {
					JSONObject object = array.optJSONObject(i);
					mSelectedOptionIds.put(object.optString(KEY_ID), object.optString(KEY_OPTION));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// this.videoId equals videoId here because restore assigns it before calling this.
			ACache.get(context).remove(OBJECT_SELECTED + this.videoId);
		}
	}

	private void reloadQAResult(String videoId) {
		try {
			if (mQAResultMap == null) {
				mQAResultMap = new HashMap<String, String>();
			}
			JSONArray array = ACache.get(context).getAsJSONArray(OBJECT_QA_RESULT + videoId);
			if (array != null) {
				for (int i = 0, len = array.length(); i < len; i++) {
					JSONObject object = array.optJSONObject(i);
					mQAResultMap.put(object.optString(KEY_ID), object.optString(KEY_MSG));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ACache.get(context).remove(OBJECT_QA_RESULT + this.videoId);
		}
	}

	//=======================store================================

	private void storeQAResult(String videoId) {
		try {
			// An empty map still writes an empty array, replacing whatever was cached for this
			// video.
			if (mQAResultMap != null) {
				Iterator<Entry<String, String>> iterator = mQAResultMap.entrySet().iterator();
				JSONObject object = null;
				JSONArray array = new JSONArray();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					object = new JSONObject();
					object.put(KEY_ID, entry.getKey());
					object.put(KEY_MSG, entry.getValue());
					array.put(object);
				}
				ACache.get(context).put(OBJECT_QA_RESULT + videoId, array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void storeOptionId(String videoId) {
		try {
			if (mSelectedOptionIds != null) {
				Iterator<Entry<String, String>> iterator = mSelectedOptionIds.entrySet().iterator();
				JSONObject object = null;
				JSONArray array = new JSONArray();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					object = new JSONObject();
					object.put(KEY_ID, entry.getKey());
					object.put(KEY_OPTION, entry.getValue());
					array.put(object);
				}
				ACache.get(context).put(OBJECT_SELECTED + videoId, array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void storeSelectedIndexes(String videoId) {
		try {
			if (mSelectedIndexMap != null) {
				Iterator<Entry<String, Integer>> iterator = mSelectedIndexMap.entrySet().iterator();
				JSONObject object = null;
				JSONArray array = new JSONArray();
				while (iterator.hasNext()) {
					Entry<String, Integer> entry = iterator.next();
					object = new JSONObject();
					object.put(KEY_ID, entry.getKey());
					object.put(KEY_INDEX, entry.getValue());
					array.put(object);
				}
				ACache.get(context).put(OBJECT_INDEX + videoId, array);
			}
		} catch (Exception e) {
		}
	}

	private void storeGoods(String videoId) {
		try {
			if (mCollectedGoods != null) {
				Iterator<Entry<String, GoodsItem>> iterator = mCollectedGoods.entrySet().iterator();
				// Goods are copied into a GoodsFavorListModel so reloadGoods can read them back
				// with getAsObject and the same cast.
				GoodsFavorListModel model = new GoodsFavorListModel();
				while (iterator.hasNext()) {
					Entry<String, GoodsItem> entry = iterator.next();
					GoodsItem item = entry.getValue();
					model.add(item);
				}
				ACache.get(context).put(OBJECT_GOODS + videoId, model);
			}
		} catch (Exception e) {
		}
	}

	public void updateQAResult(String questionId, String result) {
		if (mQAResultMap == null) {
			mQAResultMap = new HashMap<String, String>();
		}
		mQAResultMap.put(questionId, result);
	}

	public String getQAResult(String questionId) {
		// Returns an empty string only when the map is null; an unknown question id gives null.
		return mQAResultMap == null ? "" : mQAResultMap.get(questionId);
	}

	public void updateSelectedOptionId(String questionId, String optionId) {
		if (mSelectedOptionIds == null) {
			mSelectedOptionIds = new HashMap<String, String>();
		}
		// A blank option id leaves any earlier choice for the question unchanged.
		if (StringUtils.isNotBlank(optionId)) {
			mSelectedOptionIds.put(questionId, optionId);
		}
	}

	public String getSelectedOptionId(String questionId) {
		return mSelectedOptionIds == null ? null : mSelectedOptionIds.get(questionId);
	}

	public void clear() {
		try {
			// Only the selected indexes are cleared; goods, counts, options, results and the
			// active video id are kept.
			mSelectedIndexMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(String id, int index) {
		if (mSelectedIndexMap == null) {
			mSelectedIndexMap = new HashMap<String, Integer>();
		}
		if (mSelectedIndexMap.containsKey(id)) {
			mSelectedIndexMap.remove(id);
		}
		// A negative index acts as a deselect: update("q1", 2) makes getIndex("q1") return 2, then
		// update("q1", -1) makes it return -1.
		if (index >= 0) {
			mSelectedIndexMap.put(id, index);
		}
	}

	public int getIndex(String id) {
		// -1 is the result for any id with no stored index.
		int index = -1;
		if (mSelectedIndexMap == null) {
			mSelectedIndexMap = new HashMap<String, Integer>();
		} else {
			if (mSelectedIndexMap.containsKey(id)) {
				index = mSelectedIndexMap.get(id);
			}
		}
		return index;
	}

	public boolean update(List<GoodsItem> list) {
		// False tells the caller nothing was stored; otherwise every item is stored under its _id.
		if (list == null || list.size() == 0) {
			return false;
		}
		for (GoodsItem item : list) {
			update(item._id, item);
		}
		return true;
	}

	public void update(String goodsId, GoodsItem item) {
		if (mCollectedGoods == null) {
			mCollectedGoods = new HashMap<String, GoodsItem>();
		}
		if (mCollectedGoods.containsKey(goodsId)) {
			mCollectedGoods.remove(goodsId);
		}
		// Any earlier item under the same id is replaced.
		mCollectedGoods.put(goodsId, item);
	}

	public void delete(String goodsId) {
		if (mCollectedGoods == null) {
			mCollectedGoods = new HashMap<String, GoodsItem>();
		}
		// Deleting an id that is not collected changes nothing.
		if (mCollectedGoods.containsKey(goodsId)) {
			mCollectedGoods.remove(goodsId);
		}
	}

	public boolean hasCollected(String goodsId) {
		return mCollectedGoods == null ? false : mCollectedGoods.containsKey(goodsId);
	}

	public Iterator<Entry<String, GoodsItem>> goodsIterator() {
		if (mCollectedGoods == null) {
			mCollectedGoods = new HashMap<String, GoodsItem>();
		}
		// The iterator is over the live map, so removing through it removes collected goods.
		return mCollectedGoods.entrySet().iterator();
	}

	public int getOptionCount(String optionId) {
		// Unknown option ids count as 0.
		if (mOptionCountMap == null || !mOptionCountMap.containsKey(optionId)) {
			return 0;
		}
		return mOptionCountMap.get(optionId);
	}

	public void updateOptionCount(String optionId, int count) {
		if (mOptionCountMap == null) {
			mOptionCountMap = new HashMap<String, Integer>();
		}
		if (!StringUtils.isBlank(optionId)) {
			// Negative counts are clamped: -3 is stored as 0.
			mOptionCountMap.put(optionId, count < 0 ? 0 : count);
		}
	}

	public void updateOptionCount(String optionId, boolean abandon) {
		if (mOptionCountMap == null) {
			mOptionCountMap = new HashMap<String, Integer>();
		}
		if (StringUtils.isBlank(optionId)) {
			return;
		}
		// Works from the stored count: 2 with abandon becomes 1, 0 with abandon stays 0, and 2
		// without abandon becomes 3.
		if (mOptionCountMap.containsKey(optionId)) {
			int count = mOptionCountMap.get(optionId);
			if (abandon) {
				mOptionCountMap.put(optionId, count > 0 ? count - 1 : 0);
			} else {
				mOptionCountMap.put(optionId, count >= 0 ? count + 1 : 1);
			}
		} else {
			// A first vote starts at 1; abandoning an option never counted stores 0.
			mOptionCountMap.put(optionId, abandon ? 0 : 1);
		}
	}

	public void updateOptionCount(String optionId, int count, boolean abandon) {
		if (mOptionCountMap == null) {
			mOptionCountMap = new HashMap<String, Integer>();
		}
		// Works from the count passed in, not the stored one: 5 without abandon stores 6, -2
		// without abandon stores 1, and 0 with abandon stores 0.
		if (!StringUtils.isBlank(optionId)) {
			if (abandon) {
				mOptionCountMap.put(optionId, count > 0 ? count - 1 : 0);
			} else {
				mOptionCountMap.put(optionId, count >= 0 ? count + 1 : 1);
			}
		}
	}

	private void reloadOptionData(String videoId) {
		try {
			if (mOptionCountMap == null) {
				mOptionCountMap = new HashMap<String, Integer>();
			}
			JSONArray array = ACache.get(context).getAsJSONArray(OBJECT_OPTION + videoId);
			if (array != null) {
				for (int i = 0, len = array.length(); i < len; i++) {
					JSONObject object = array.optJSONObject(i);
					// Reads OPTION_ID and OPTION_COUNT, matching what storeOptionData writes, not
					// the ID field used by the other arrays.
					mOptionCountMap.put(object.optString(OPTION_ID), object.optInt(OPTION_COUNT));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ACache.get(context).remove(OBJECT_OPTION + videoId);
		}
	}

	private void storeOptionData(String videoId) {
		try {
			if (mOptionCountMap != null) {
				Iterator<Entry<String, Integer>> iterator = mOptionCountMap.entrySet().iterator();
				JSONObject object = null;
				JSONArray array = new JSONArray();
				while (iterator.hasNext()) {
					Entry<String, Integer> entry = iterator.next();
					object = new JSONObject();
					object.put(OPTION_ID, entry.getKey());
					object.put(OPTION_COUNT, entry.getValue());
					array.put(object);
				}
				// Overwrites the cached counts for this video, so counts removed from memory
				// disappear from the cache too.
				ACache.get(context).put(OBJECT_OPTION + videoId, array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

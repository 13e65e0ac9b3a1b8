/*
 * Remembers a playback position for each list id and song id pair in a JSON array stored in
 * preferences under "musicpositions". The static entries list is filled once by loadEntries and
 * sorted by update time. savePosition then changes it in memory and rewrites the whole array,
 * while getPosition only reads. The list is kept near 100 entries by trimming from the front.
 */
package com.daldatec.player.cache;

import android.content.Context;
import android.text.TextUtils;

import com.daldatec.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放位置记录
 */
public class PositionCache {

	private Context context;
	private static PositionCache instance;
	/**
	 * Shared by all instances; null until the first loadEntries call, after which it is not reread
	 * from preferences.
	 */
	private static List<PositionEntry> entries = null;

	private PositionCache(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the context from the first call; later calls return the same instance whatever context
	 * they pass.
	 */
	public synchronized static PositionCache getInstance(Context context) {
		if (instance == null) {
			instance = new PositionCache(context);
		}
		return instance;
	}

	/**
	 * Order matters: entries must be loaded before updateEntry touches the list, and saveEntries
	 * then writes the full list, not just the changed entry.
	 */
	public void savePosition(long listid, long id, long value) {
		loadEntries();
		updateEntry(listid, id, value);
		saveEntries();
	}

	private void updateEntry(long listid, long id, long value) {
		int len = entries.size();
		// Trims before adding: with 100 entries, deleteCount is 100 - 100 + 10 = 10, leaving 90,
		// and the new entry makes 91. The front holds the entries with the earliest update time as
		// sorted at load, followed by those appended since.
		if(len >= 100) {
			int deleteCount = len - 100 + 10;
			if(deleteCount > 0) {
				for (int i = 0; i < deleteCount; i++) {
					// 每次缓存个数到达100,就删掉10个最早的
					entries.remove(0);
				}
			}
		}
		
		String key = buildKey(listid, id);
		PositionEntry cacheItem = null;
		// If several entries share the key, the last match is the one updated.
		for(PositionEntry ce : entries) {
			if(ce.key.equals(key)) {
				cacheItem = ce;
			}
		}
		
		if(cacheItem != null) {
			cacheItem.value = value;
			cacheItem.updateTime = System.currentTimeMillis();
		} else {
			cacheItem = new PositionEntry();
			cacheItem.key = key;
			cacheItem.value = value;
			cacheItem.updateTime = System.currentTimeMillis();
			entries.add(cacheItem);
		}
		
	}
	
	public long getPosition(long listid, long id) {
		loadEntries();
		String key = buildKey(listid, id);
		for(PositionEntry ce : entries) {
			if(ce.key.equals(key)) {
				return ce.value;
			}
		}
		return 0;
	}

	public synchronized List<PositionEntry> loadEntries() {
		if (entries == null) {
			entries = new ArrayList<PositionCache.PositionEntry>();
			String json = PrefUtils.getString(context, "musicpositions", "");
			if(TextUtils.isEmpty(json)) {
				return entries;
			}
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(json);
				for (int i = 0,len = jsonArray.length(); i < len; i++) {
					JSONObject jobj = jsonArray.optJSONObject(i);
					if (jobj != null) {
						PositionEntry position = PositionEntry.fromJson(jobj.toString());
						entries.add(position);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Ascending updateTime order puts the oldest entries at index 0, which updateEntry
			// removes first. If parsing fails partway, the entries read so far are kept and
			// sorted.
			Collections.sort(entries, new UpdateTimeComparator());
		}
		return entries;
	}

	private void saveEntries() {
		JSONArray jsonArray = new JSONArray();
		for (PositionEntry ce : entries) {
			String json = ce.toJson();
			try {
				jsonArray.put(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		PrefUtils.putString(context, "musicpositions", jsonArray.toString());
	}

	public static class PositionEntry {
		public String key;
		public Long value;
		public Long updateTime;

		public String toJson() {
			String json = null;
			JSONObject jobj;
			try {
				jobj = new JSONObject();
				jobj.put("mKey", key);
				jobj.put("mValue", value);
				jobj.put("mUpdateTime", updateTime);
				json = jobj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		public static PositionEntry fromJson(String data) {
			PositionEntry position = null;
			try {
				JSONObject jobj = new JSONObject(data);
				position = new PositionEntry();
				position.key = jobj.optString("mKey");
				position.value = jobj.optLong("mValue", 0);
				position.updateTime = jobj.optLong("mUpdateTime", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return position;
		}
	}

	/**
	 * For example, buildKey(3, 42) gives "Key_Item_Position_3_42".
	 */
	public static String buildKey(long listid, long id) {
		StringBuffer buffer = new StringBuffer("Key_Item_Position_");
		buffer.append(listid).append("_").append(id);
		return buffer.toString();
	}
	
	/**
	 * 按更新时间进行排序
	 * @ClassName UpdateTimeComparator
	 * 
	 */
	public static class UpdateTimeComparator implements Comparator<PositionEntry> {
		
		@Override
		public int compare(PositionEntry lhs, PositionEntry rhs) {
			return compareEntries(lhs, rhs);
		}

		public int compareEntries(PositionEntry e1, PositionEntry e2) {
			return e1.updateTime > e2.updateTime ? 1 : e1.updateTime.longValue() == e2.updateTime.longValue() ? 0 : -1;
		}
	}
}

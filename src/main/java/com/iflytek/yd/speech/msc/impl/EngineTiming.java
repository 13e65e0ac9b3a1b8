/*
 * Collects timing marks for one speech engine session as millisecond offsets from a start point
 * and turns them into a JSON string. markStart sets the base from SystemClock.elapsedRealtime and
 * also records a formatted wall-clock start time. Every later mark subtracts that base, so
 * markStart must be called first or offsets count from device boot. Fields start at -1 and toJson
 * omits any that are still negative, so only recorded events appear. The VAD point lists are the
 * one piece guarded by a lock, shared between markVadPoint and toJson.
 */
package com.iflytek.yd.speech.msc.impl;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineTiming {
	/**
	 * Session type supplied by the constructor and returned by getType; toJson does not write it.
	 */
	private int type = 0;
	private String callerAppId = null;
	private String appVersion = null;
	private String engineId = null;
	private String engineVersion = null;
	private String startTime = null;
	private long startMs = 0;
	private boolean finished=false;
	/**
	 * Parallel lists: the i-th time in vadAudioTimes pairs with the i-th position in
	 * vadAudioPositions, and both change only inside a lock on vadAudioTimes.
	 */
	private ArrayList<Integer> vadAudioTimes = new ArrayList<Integer>();
	private ArrayList<Integer> vadAudioPositions = new ArrayList<Integer>();
	/**
	 * Offsets in ms from markStart; -1 means the event has not been marked yet and keeps it out of
	 * the JSON.
	 */
	private int sessionBeginMs = -1;
	private int stopMs = -1;
	private int firstAudioMs = -1;
	private int lastAudioMs = -1;
	private int firstResultMs = -1;
	private int lastResultMs = -1;
	private int recOpenMs = -1;
	private int recReadyMs = -1;
	private int recStartMs = -1;
	private int recCloseMs = -1;
	/**
	 * Unlike the timing fields it defaults to 0 and is written as a string, so rec_ustop is
	 * present in every JSON.
	 */
	private int recUserStop = 0;
	private int vadFirstMs = -1;
	private int vadLastMs = -1;
	private int vadFosMs = -1;
	private int vadEosMs = -1;
	private int uiFirstResultMs = -1;
	private int uiLastResultMs = -1;
	private int vadStartPos = -1;
	private int vadSpeechPos = -1;
	private int vadEndPos = -1;

	public EngineTiming(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getEngineId() {
		return engineId;
	}

	public String getEngineVersion() {
		return engineVersion;
	}

	protected void setCallerAppId(String callerAppId) {
		this.callerAppId = callerAppId;
	}

	protected void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	protected void setEngineId(String id) {
		this.engineId = id;
	}

	protected void setEngineVersion(String engVersion) {
		this.engineVersion = engVersion;
	}

	/**
	 * Resets the base for all later offsets but does not clear earlier marks. The date string is
	 * wall-clock time in the default locale, while offsets use the monotonic elapsedRealtime
	 * clock.
	 */
	protected void markStart() {
		startMs = SystemClock.elapsedRealtime();
		startTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS",
				Locale.getDefault()).format(new Date());
	}

	protected void markStop() {
		long now = SystemClock.elapsedRealtime();
		// The long difference is cast to int, which holds offsets up to 2147483647 ms, about 24.8
		// days after markStart.
		stopMs = (int) (now - startMs);
	}

	protected void markSessionBegin() {
		long now = SystemClock.elapsedRealtime();
		sessionBeginMs = (int) (now - startMs);
	}

	protected void markFirstAudio() {
		long now = SystemClock.elapsedRealtime();
		// Only the earliest call counts and later calls leave the value alone, while markLastAudio
		// overwrites on each call.
		if (firstAudioMs < 0) {
			firstAudioMs = (int) (now - startMs);
		}
	}

	protected void markLastAudio() {
		long now = SystemClock.elapsedRealtime();
		lastAudioMs = (int) (now - startMs);
	}

	protected void markFirstResult() {
		long now = SystemClock.elapsedRealtime();
		if (firstResultMs < 0) {
			firstResultMs = (int) (now - startMs);
		}
		// Any result, first or last, marks the session finished; isFinished reports this flag.
		finished = true;
	}
	protected boolean isFinished(){
		return finished;
	}
	protected void markLastResult() {
		long now = SystemClock.elapsedRealtime();
		// Fills in the first-result time if no first result was marked; for example, a lone call
		// at 1500 ms yields app_frs and app_lrs both 1500.
		if (firstResultMs < 0) {
			firstResultMs = (int) (now - startMs);
		}
		lastResultMs = (int) (now - startMs);
		finished = true;
	}
 
	protected void markRecOpen() {
		long now = SystemClock.elapsedRealtime();
		recOpenMs = (int) (now - startMs);
	}

	protected void markRecReady() {
		long now = SystemClock.elapsedRealtime();
		recReadyMs = (int) (now - startMs);
	}

	protected void markRecStart() {
		// Only the first call records, and the clock is read only then.
		if (recStartMs < 0) {
			long now = SystemClock.elapsedRealtime();

			recStartMs = (int) (now - startMs);
		}
	}

	protected void markRecClose() {
		long now = SystemClock.elapsedRealtime();
		recCloseMs = (int) (now - startMs);
	}

	protected void markRecEnd() {
	}

	protected void setRecUserStop(int userStop) {
		this.recUserStop = userStop;
	}

	protected void markUiFirstResult() {
		if (uiFirstResultMs < 0) {
			long now = SystemClock.elapsedRealtime();
			uiFirstResultMs = (int) (now - startMs);
		}
	}

	protected void markUiLastResult() {
		long now = SystemClock.elapsedRealtime();
		uiLastResultMs = (int) (now - startMs);
		// Same backfill as markLastResult: a UI last result with no prior first result sets both
		// to the same offset.
		if (uiFirstResultMs < 0) {
			uiFirstResultMs = uiLastResultMs;
		}
	}

	protected void markVadSpeech(int pos) {
		long now = SystemClock.elapsedRealtime();
		int nowTime = (int) (now - startMs);
		// Keeps the first speech time and overwrites the latest one on every call.
		if (vadFirstMs < 0) {
			vadFirstMs = nowTime;
		}
		vadLastMs = nowTime;
	}

	protected void markVadPoint(int pos) {
		long now = SystemClock.elapsedRealtime();
		int nowTime = (int) (now - startMs);
		// Appends to both lists under one lock so toJson never sees them with different lengths
		// mid-update.
		synchronized (vadAudioTimes) {
			vadAudioTimes.add(nowTime);
			vadAudioPositions.add(pos);
		}
		// vad_fos ends up as the first point's offset and vad_eos as the most recent one.
		if (vadFosMs < 0) {
			vadFosMs = nowTime;
		}
		vadEosMs = nowTime;
	}

	protected void setVadPositions(int startPos, int speechPos, int endPos) {
		this.vadStartPos = startPos;
		this.vadSpeechPos = speechPos;
		this.vadEndPos = endPos;
	}

	/**
	 * Builds a fresh JSONObject on each call. Keys follow the helpers' rules: null strings,
	 * negative ints and empty lists are left out.
	 */
	protected String toJson() {
		JSONObject json = new JSONObject();
		putString(json, "app_caller_appid", callerAppId);
		putString(json, "app_cver", appVersion);
		putInt(json, "app_ssb", sessionBeginMs);
		putString(json, "app_start", startTime);
		putInt(json, "app_stop", stopMs);
		putInt(json, "app_fau", firstAudioMs);
		putInt(json, "app_lau", lastAudioMs);
		putInt(json, "app_frs", firstResultMs);
		putInt(json, "app_lrs", lastResultMs);
		putInt(json, "rec_open", recOpenMs);
		putInt(json, "rec_ready", recReadyMs);
		putInt(json, "rec_start", recStartMs);
		putInt(json, "rec_close", recCloseMs);
		putString(json, "rec_ustop", "" + recUserStop);
		putInt(json, "vad_fau", vadFirstMs);
		putInt(json, "vad_lau", vadLastMs);
		putInt(json, "vad_fos", vadFosMs);
		putInt(json, "vad_eos", vadEosMs);
		// Takes the same lock as markVadPoint so both arrays are copied from a consistent
		// snapshot.
		synchronized (vadAudioTimes) {
			putIntList(json, "vad_auwt", vadAudioTimes);
			putIntList(json, "vad_auwl", vadAudioPositions);
		}
		putInt(json, "ui_frs", uiFirstResultMs);
		putInt(json, "ui_lrs", uiLastResultMs);

		putInt(json, "vad_vpos", vadStartPos);
		putInt(json, "vad_spos", vadSpeechPos);
		putInt(json, "vad_epos", vadEndPos);
		return json.toString();
	}

	private void putString(JSONObject json, String key, String value) {
		if (json != null && key != null && value != null) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void putInt(JSONObject json, String key, int value) {
		// Negative values, which include the -1 unset marker, are skipped rather than written.
		if (json != null && key != null && value >= 0) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void putIntList(JSONObject json, String key,
			ArrayList<Integer> values) {
		try {
			// An empty list adds no key at all, not an empty array.
			if (json != null && key != null && values != null
					&& values.size() > 0) {
				JSONArray array = new JSONArray();
				for (int v : values) {
					array.put(v);
				}
				json.put(key, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}

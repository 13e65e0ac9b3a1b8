/*
 * Uploads stored statistics on a background thread. For each record type other than DEVICE it
 * reads the stored records as a JSON string, posts it, deletes the records on a 2xx reply, and
 * collects an OK, ERR or EMP result per type. The static running flag allows one run at a time;
 * ensureRunning sets it and run clears it in its finally block. The callback variant sends all
 * types and reports the result map, while the no-argument variant sends only launches and reports
 * nothing.
 */
package com.talletia.statistics.sdk.offline;

import com.talletia.statistics.sdk.CollectionSendResult;
import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.statistics.sdk.comm.ConstantDefine;
import com.talletia.statistics.sdk.comm.ZTEStatisticsClient;
import com.talletia.statistics.sdk.db.dao.EventsDao;
import com.talletia.statistics.sdk.db.dao.ExceptionDao;
import com.talletia.statistics.sdk.db.dao.PVdao;
import com.talletia.statistics.sdk.db.dao.UseTimesDao;

import java.util.HashMap;
import java.util.Map;

public class PayloadManager implements Runnable {

	private static PayloadManager instance;

	private static boolean running;

	private static CollectionSendResult sendResult = null;

	private static boolean initialSend = false;

	private Map<ConstantDefine.RecordType, RESULT> resultMap;

	private PayloadManager() {
		resultMap = new HashMap<ConstantDefine.RecordType, RESULT>();
	}

	public static synchronized PayloadManager getInstance() {
		if (instance == null) {
			instance = new PayloadManager();
		}
		return instance;
	}

	public synchronized void ensureRunning(
			CollectionSendResult result) {
		Log.w("ensureRunning = " + running);

		// initialSend is cleared before the checks, so it is false even when this call returns
		// early.
		PayloadManager.initialSend = false;

		if ((GlobalInfo.context == null) || (result == null)) {
			Log.w("ensureRunning context or param is null ");
			return;
		}

		// While a run is in progress, the caller gets BUSY for every non-DEVICE type at once, on
		// the calling thread, and no new thread starts.
		if (running) {
			Map<ConstantDefine.RecordType, RESULT> map = new HashMap<ConstantDefine.RecordType, RESULT>();
			for (ConstantDefine.RecordType key : ConstantDefine.RecordType.values()) {
				if (!key.equals(ConstantDefine.RecordType.DEVICE)) {
					map.put(key, RESULT.BUSY);
				}
			}
			result.result(map);
			return;
		}
		running = true;
		// Kept in a static field that run reads after all types have been tried.
		PayloadManager.sendResult = result;
		new Thread(PayloadManager.this).start();
	}

	/*
	 * Sends only the launch records.
	 */
	public synchronized void ensureRunning() {

		Log.w("ensureRunning single send= " + running);

		PayloadManager.initialSend = true;

		// If a run is already active, this call only changes initialSend, which that run may
		// already have read.
		if (!running) {
			running = true;
			new Thread(PayloadManager.this).start();

		}

	}

	private String genEffectivePayLoad(ConstantDefine.RecordType key) {
		String json = "";
		switch (key) {
		case PAGEVIEW:
			json = (new PVdao()).getJsonString();
			break;
		case LAUNCH:
			json = (new UseTimesDao()).getJsonString();
			break;
		case EVENT:
			json = (new EventsDao()).getJsonString();
			break;
		case EXCEPTION:
			json = (new ExceptionDao()).getJsonString();
			break;
		default:
			break;
		}

		return json;
	}

	/**
	 * Deletes the stored records of the given type.
	 */
	public String deleteRecord(ConstantDefine.RecordType key) {
		String json = "";
		switch (key) {
		case PAGEVIEW:
			(new PVdao()).deleteRecord();
			break;
		case LAUNCH:
			(new UseTimesDao()).deleteRecord();
			break;
		case EVENT:
			(new EventsDao()).deleteRecord();
			break;
		case EXCEPTION:
			(new ExceptionDao()).deleteRecord();
			break;
		default:
			break;
		}

		return json;
	}

	@Override
	public void run() {

		// resultMap is reused across runs, so it is cleared first; the callback receives this same
		// map object.
		resultMap.clear();
		try {
			if (!initialSend) {
				for (ConstantDefine.RecordType key : ConstantDefine.RecordType.values()) {
					if (!key.equals(ConstantDefine.RecordType.DEVICE)) {
						comType(key);
					}
				}
				sendResult.result(resultMap);
			} else {
				// Launch-only runs fill resultMap, but no callback is invoked.
				comType(ConstantDefine.RecordType.LAUNCH);
			}

		} catch (Exception e) {
			Log.e(e.getMessage());
		} finally {
			running = false;
		}
		Log.w("run() running = " + running);
	}

	private void comType(ConstantDefine.RecordType key) {
		String json = genEffectivePayLoad(key);
		// An empty string means no stored records of this type, which is reported as EMP without
		// any request.
		if (json.length() > 0) {
			if (send(json, key)) {

				deleteRecord(key);
				resultMap.put(key, RESULT.OK);
			} else {
				resultMap.put(key, RESULT.ERR);
			}
		} else {
			resultMap.put(key, RESULT.EMP);
		}
	}

	/**
	 * Success is 2xx only; any other code keeps the records for the next run.
	 */
	private  boolean send(String json, ConstantDefine.RecordType key) {
		int httpCode = (new ZTEStatisticsClient()).postJSON(json);
		boolean success = false;

		Log.i("http type = " + key.getTypeValue() + ", result =" + httpCode);

		// For example, 204 counts as success, while 302, 403 and 500 all return false and leave
		// the records in place.
		if(httpCode >= 200 && httpCode < 300){
			// 2xx: sent
			success = true;
		}else if(httpCode >= 400 && httpCode <=500)
		{
			switch (httpCode) {
			case 403:
			case 404:
				success = false;
				break;
			default:
				Log.i("Server error 403,404");
				break;
			}
		}else
		{
			Log.d("Unable to send JSON.");
			success = false;
		}

		return success;
	}

}

/*
 * Turns lifecycle and event calls into timestamped record objects that are queued on InfoRouter,
 * and provides the database-writing methods that its writer thread calls. The DAOs are created
 * lazily on first use and kept in static fields. Page-view handling also drives sessions: a resume
 * after the session has ended records a new app launch and replaces the session id.
 */
package com.talletia.statistics.sdk.offline;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.db.dao.EventsDao;
import com.talletia.statistics.sdk.db.dao.PVdao;
import com.talletia.statistics.sdk.db.dao.UseTimesDao;
import com.talletia.statistics.sdk.obj.EventsObj;
import com.talletia.statistics.sdk.obj.PvObj;
import com.talletia.statistics.sdk.obj.UseTimesObj;
import com.talletia.statistics.sdk.util.Util;

public class ActionManager {
	private static UseTimesDao useTimesDao = null;
	private static EventsDao eventsDao = null;
	private static PVdao pvDao = null;

	public static void increaseAppUse() {
		UseTimesObj obj = new UseTimesObj();
		obj.setTime(Util.offsetTimeInt());
		InfoRouter.getInstance().insert(obj);
	}

	public static void insertUseTimesToDB(UseTimesObj obj) {
		if (useTimesDao == null) {
			useTimesDao = new UseTimesDao();
		}
		useTimesDao.increaseAppUse(obj);
	}

	public static void insertEventToDB(EventsObj obj) {
		if (eventsDao == null) {
			eventsDao = new EventsDao();
		}
		eventsDao.insert(obj);
	}

	public static void onEvent(String event, int value) {
		EventsObj obj = new EventsObj();
		obj.setTime(Util.offsetTimeLong());
		obj.setEvent(event);
		obj.setValue(value);
		InfoRouter.getInstance().insert(obj);
	}

	public static void onPause(String activity) {
		PvObj obj = new PvObj();
		obj.setActivity(activity);
		obj.setType(false);
		obj.setTime(Util.offsetTimeLong());

		InfoRouter.getInstance().insert(obj);
	}

	public static void onResume(String activity) {
		PvObj obj = new PvObj();
		obj.setActivity(activity);
		obj.setType(true);
		obj.setTime(Util.offsetTimeLong());

		InfoRouter.getInstance().insert(obj);
	}

	public static void insertPVtoDB(PvObj obj) {
		if (pvDao == null) {
			pvDao = new PVdao();
		}
		String activity = obj.getActivity();
		long time = obj.getTime();
		// True marks a resume and false marks a pause, as set by onResume and onPause.
		if (obj.getType()) {
			// onResume: start a new session when the previous one has timed out
			if (Util.isSessionOver()) {
				// The launch record is queued rather than written here, so it reaches the database
				// on a later pass of the writer thread.
				increaseAppUse();
				Log.i("session out");
				GlobalInfo.sessionID = Util.setSessionID(GlobalInfo.context);
			}
			// Session handling above runs even when page-view sending is off; only the row insert
			// is skipped.
			if (GlobalInfo.SDKConfig.pvSendFlag) {
				pvDao.insert(GlobalInfo.sessionID, activity, time);
			}
			GlobalInfo.lastActInTime = time;

			Log.i(activity + " in");
		} else {
			// Pauses call update whatever pvSendFlag is, keyed by the current session id and the
			// activity.
			pvDao.update(GlobalInfo.sessionID, activity, time);
			Log.i(activity + " out");
		}
	}
}

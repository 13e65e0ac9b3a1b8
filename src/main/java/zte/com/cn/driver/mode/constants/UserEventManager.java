/*
 * Singleton gate for usage statistics: init decides whether reporting is on. onEvent,
 * onEventWithProperty, onResume and onPause forward to StatService only after init finished
 * without an exception and while statEnabled is true. Calls made before init are logged but not
 * reported.
 */
package zte.com.cn.driver.mode.constants;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobstat.StatService;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public final class UserEventManager {
	private Boolean initialized = false;
	private static UserEventManager instance = new UserEventManager();
	private boolean statEnabled = false;


	private UserEventManager() {
	}

	public static UserEventManager getInstance() {
		return instance;
	}

	/**
	 * init must run before any reporting call. If configureStats or StatService throws,
	 * initialized stays false and every later call only logs. Separately, an application whose
	 * data is ready turns reporting off even after a successful setup.
	 */
	public void init(Context context) {
		DMLog.logDebug("DMUserEventMgr.init()," + (context != null));
		try {
            configureStats();
			if (statEnabled)
                StatService.setDebugOn(false);
			initialized = true;
		} catch (Exception e) {
			DMLog.logErrorMessage(Log.getStackTraceString(e));
		}
		DMApplication application = DMApplication.getInstance();
		if (application!=null && application.isDataReady()) {
			DMLog.logDebug("isPrintLog is true, not send event");
			statEnabled = false;
		}
	}

	private void configureStats() {
		// With the fixed value "All" the second branch matches, so statEnabled becomes true. Any
		// other value would leave it false.
		String staticsType = "All";

		DMLog.logDebug("staticsType:"
				+ staticsType);
		if ("Baidu".equalsIgnoreCase(staticsType)) {
			statEnabled = true;
		} else if ("All".equalsIgnoreCase(staticsType)) {
			statEnabled = true;
		}
	}


	public void onEvent(EventId event) {
		final String eventId=event.toString();
		DMLog.logDebug("DMUserEventMgr inited:" + initialized);
		DMLog.logDebug("DMUserEventMgr.onEvent():" + eventId);
	
		if (initialized) {
			if (statEnabled) {
				StatService.onEvent(DMApplication.getInstance()
						.getApplicationContext(), eventId, "1");
			}
		}
	}

	/**
	 * The label is not attached to the event. The two are sent as separate events through onEvent,
	 * each counted with the value "1".
	 */
	public void onEventWithProperty(EventId event, EventId label){
		final String eventId=event.toString();
		DMLog.logDebug("DMUserEventMgr inited:" + initialized);
		DMLog.logDebug("event:" + eventId);
		DMLog.logDebug("property:" + label);
		if (initialized) {
			onEvent(event);
			onEvent(label);
		}
	}

	public void onResume(Activity activity) {
		if (initialized) {
			DMLog.logDebug(activity.getClass().getName() + " Resume");
			if (statEnabled) {
				StatService.onResume(activity);
			}
		}
	}

	public void onPause(Activity activity) {
		if (initialized) {
			DMLog.logDebug(activity.getClass().getName() + " Pause");
			if (statEnabled) {
				StatService.onPause(activity);
			}
		}
	}

}

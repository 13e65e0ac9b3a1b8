/*
 * Closes a BaseRerouteActivity once a POI selection is reported finished.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class RerouteSelectPoiReceiver extends BroadcastReceiver{
	final BaseRerouteActivity activity;

	RerouteSelectPoiReceiver(final BaseRerouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if(action.equals("talletia.com.cn.driverMode.SelectPoiFinished")) {
			DMLog.logDebug("selectPoiFinishedReceiver -- onReceive!!");
			// Unregistering before finish clears the activity's receiver fields, so onDestroy
			// skips them and neither receiver fires again while the activity is finishing.
			activity.unregisterReceivers();
			activity.finish();
		}
	}
}

/*
 * Closes a BaseRerouteActivity when the Cancelled action arrives, unregistering its receivers
 * first so its onDestroy finds nothing left to unregister.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class RerouteCancelReceiver extends BroadcastReceiver {
	final BaseRerouteActivity activity;

	RerouteCancelReceiver(final BaseRerouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		// The constant is the target of equals, so an intent without an action is ignored.
		if ("talletia.com.cn.driverMode.Cancelled".equals(action)) {
			DMLog.logDebug("SERVICETOUI_CANCELLED -- onReceive!!");
			activity.unregisterReceivers();
			activity.finish();
		}
	}
}

/*
 * Listens for the system-dialogs broadcast for PermissionConfirmActivity. When the reason is Home
 * or Recents, it releases the activity's AppManager and kills the whole process.
 */
package zte.com.cn.driverMode.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class PermissionConfirmActivity$HomeKeyReceiverT extends
		BroadcastReceiver {
	final PermissionConfirmActivity activity;

	protected PermissionConfirmActivity$HomeKeyReceiverT(
			PermissionConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("HomeKeyReceiver----action = " + action);
		if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
			String reason = intent.getStringExtra("reason");
			Logger.debug("HomeKeyReceiver----reason = " + reason);
			// A missing reason extra, or any other reason, is ignored.
			if (reason != null
					&& (reason.equals("homekey") || reason
							.equals("recentapps"))) {
				// Nulling the shared field after release keeps onBackPressed from releasing it a
				// second time.
				if (activity.startupHelper != null) {
					activity.startupHelper.release();
					activity.startupHelper = null;
				}
				Logger.debug("KILL PROCESS");
				android.os.Process.killProcess(android.os.Process
						.myPid());
			}
		}
	}
}

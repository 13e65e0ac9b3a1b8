/*
 * Broadcast receiver that only logs a location failure. Its protected constructor limits creation
 * to its package and subclasses.
 */
package zte.com.cn.driverMode.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DMLocationManager$LocateFailReceiver extends BroadcastReceiver{

	protected DMLocationManager$LocateFailReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(" Location Fail!");
	}
}

/*
 * Handles notification control broadcasts. For action_notification_control with notification_type
 * 3, it broadcasts the exit-application action. Other types do nothing, other actions are only
 * logged, and a missing type defaults to 0.
 */
package zte.com.cn.driverMode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

/**
* 行车模式Notification的广播接收器
*/
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("action_notification_control".equals(action)) {
			final int cmd = intent.getIntExtra("notification_type", 0);
			Logger.debug("[onStartCommand] action:" + action + ",cmd:" + cmd);
			if(3 == cmd){
				Intent intentQuiteDm=new Intent("talletia.com.cn.driverMode.exit_application"); 
				context.sendBroadcast(intentQuiteDm);
			}
		} else {
			Logger.debug("illegality action:" + action);
		}
	}

}

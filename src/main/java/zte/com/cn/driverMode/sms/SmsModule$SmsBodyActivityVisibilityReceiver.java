/*
 * Clears the owning SmsModule's body-visible flag when the SMS body screen reports it has paused;
 * jumpToSmsBodyPage sets the same flag back to true.
 */
package zte.com.cn.driverMode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class SmsModule$SmsBodyActivityVisibilityReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("SmsBodyActivityVisibilityReceiver --- >onReceive,action=" + action);
		// Any other action is ignored.
		if (action.equals("talletia.com.cn.driverMode.SmsBodyActivityOnPause")) {
			this.module.setSmsBodyVisible(false);
		}
	}
	
	final SmsModule module;
	
	protected SmsModule$SmsBodyActivityVisibilityReceiver(SmsModule module) {
		this.module = module;
	}
}

/*
 * Listens for notification-control intents and rebroadcasts an application-exit action when the
 * command extra equals 3; other commands are ignored and other actions are only logged.
 */
package zte.com.cn.driver.mode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

public class NotificationBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("action_notification_control".equals(action)) {
            // A missing extra reads as 0, which triggers nothing.
            int cmd = intent.getIntExtra("notification_type", 0);
            DMLog.logDebug("[onStartCommand] action:" + action + ",cmd:" + cmd);
            if (3 == cmd) {
                Intent carlifeExitIntent = new Intent("talletia.com.cn.driverMode.exit_application");
                context.sendBroadcast(carlifeExitIntent);
            }
        } else {
            DMLog.logDebug("illegality action:" + action);
        }
    }


}

/*
 * Relays any broadcast it receives into the exit-application action, sent through the DMService it
 * holds, without checking the intent. Which broadcasts reach it depends on where it is registered.
 */
package zte.com.cn.driverMode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Asks the application to exit when the user is switched.
 */
class UserSwitchReceiver extends BroadcastReceiver {
    final DMService service;

    UserSwitchReceiver(final DMService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DMLog.logDebug("received registerReceiverUserSwitched intent:=" + intent);
        final Intent exitNavAppIntent = new Intent(
                "talletia.com.cn.driverMode.exit_application");
        service.sendBroadcast(exitNavAppIntent);
    }
}

/*
 * Closes the contact-number screen when it receives the ContactNumber.Cancelled action; any other
 * action is ignored.
 */
package zte.com.cn.driver.mode.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class ContactNumberCancelReceiver extends BroadcastReceiver {
    final DMContactNumberActivity activity;

    ContactNumberCancelReceiver(DMContactNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first, so a null action simply fails the check.
        if ("talletia.com.cn.driverMode.ContactNumber.Cancelled".equals(action)) {
            DMLog.logDebug("onReceive action: " + action);
            activity.finish();
        }
    }
}

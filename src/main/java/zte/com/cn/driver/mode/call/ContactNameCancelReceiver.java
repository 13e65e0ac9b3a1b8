/*
 * Closes the contact-name screen when it receives the ContactName.Cancelled action; any other
 * action is ignored.
 */
package zte.com.cn.driver.mode.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class ContactNameCancelReceiver extends BroadcastReceiver {
    final DMContactNameActivity activity;

    ContactNameCancelReceiver(DMContactNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first, so a null action simply fails the check.
        if ("talletia.com.cn.driverMode.ContactName.Cancelled".equals(action)) {
            DMLog.logDebug("onReceive action: " + action);
            activity.finish();
        }
    }
}

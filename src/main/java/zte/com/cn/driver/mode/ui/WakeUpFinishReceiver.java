/*
 * Closes the WakeUpReceiverActivity it was built with whenever a broadcast arrives, first clearing
 * the application's back-home flag so it reads false once the activity finishes.
 */
package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class WakeUpFinishReceiver extends BroadcastReceiver {

    final WakeUpReceiverActivity activity;

    WakeUpFinishReceiver(WakeUpReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug("onReceive action: " + intent.getAction());
        DMApplication.setBackHome(false);
        activity.finish();
    }
}

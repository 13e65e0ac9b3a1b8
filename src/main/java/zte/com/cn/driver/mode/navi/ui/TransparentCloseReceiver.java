/*
 * Broadcast receiver that logs and finishes its transparent activity for any intent delivered,
 * with no action check, so whichever filter it is registered with decides when it closes.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class TransparentCloseReceiver extends BroadcastReceiver {
    final TransparentActivity activity;

    TransparentCloseReceiver(TransparentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug("closeReceiver onReceive");
        activity.finish();
    }

}

/*
 * Broadcast receiver that finishes its select-address activity only when the intent's action is
 * the Cancelled action, and ignores any other intent delivered to it.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelledReceiver extends BroadcastReceiver {
    final DMBaseSelectAddressActivity activity;

    CancelledReceiver(DMBaseSelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("talletia.com.cn.driverMode.Cancelled".equals(intent.getAction()))
            activity.finish();
    }
}

/*
 * Applies the auto-launch switch state from IS_SWITCH_CHECKED: it stores the state as
 * APP_AUTO_LAUNCH, lets the activity enable Bluetooth if needed, then rebuilds the list and
 * redraws the adapter.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class SwitchStateReceiver extends BroadcastReceiver {
    
    final DMAutoLaunchActivity activity;

    SwitchStateReceiver(DMAutoLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing extra reads as unchecked, which turns auto-launch off.
        boolean isChecked = intent.getBooleanExtra("IS_SWITCH_CHECKED", false);
        activity.prefs.setBoolean("APP_AUTO_LAUNCH", isChecked);
        DMLog.logDebug("set auto launch = " + isChecked);
        activity.enableBluetoothIfNeeded();
        activity.listManager.refreshDisplayList();
        activity.adapter.notifyDataSetChanged();
    }
}

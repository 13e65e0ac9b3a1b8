/*
 * Reacts to three media broadcast actions. Cancelled closes the media activity, selected turns its
 * clickEnabled flag off and unselected turns it back on. Any other action is ignored.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class MediaSelectionReceiver extends BroadcastReceiver {
    final DaldatecMediaActivity activity;

    MediaSelectionReceiver(DaldatecMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String selection = intent.getAction();
        DMLog.logDebug("onReceive action: " + selection);
        if ("talletia.com.cn.driverMode.Media.Cancelled".equals(selection)) {
            // The back-home flag is cleared before the screen finishes.
            DMApplication.setBackHome(false);
            activity.finish();
        } else if ("talletia.com.cn.driverMode.Media.selected".equals(selection)) {
            activity.clickEnabled = false;
        } else if ("talletia.com.cn.driverMode.Media.unselected".equals(selection)) {
            activity.clickEnabled = true;
        }
    }
}

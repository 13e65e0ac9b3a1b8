/*
 * Broadcast receiver that logs and finishes its navigation-tips activity for every intent it gets,
 * with no action check, so the filter it is registered with decides what closes it.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class NaviTipsCloseReceiver extends BroadcastReceiver {
    final DMBaseNaviTipsActivity activity;

    NaviTipsCloseReceiver(DMBaseNaviTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logVerbose("onReceive SERVICETOUI_CLOSE_NAVI_TIPS");
        activity.finish();
    }

}

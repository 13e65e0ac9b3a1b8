/*
 * Finishes the bound BasePreStartNaviTips page when a DismissLaunchNaviDelayDialog broadcast
 * arrives. Every received action is logged, and other actions are ignored.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

public class NaviDelayDialogReceiver extends BroadcastReceiver{
    
    /**
     * Held for the receiver's lifetime; the activity unregisters this receiver in onDestroy.
     */
    final BasePreStartNaviTips activity;
    
    protected NaviDelayDialogReceiver(BasePreStartNaviTips activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug("NaviDelayDialogReceiver -- " + intent.getAction());
        if (intent.getAction().equals("talletia.com.cn.driverMode.DismissLaunchNaviDelayDialog")) {
            activity.finish();
        }
    }
    
}

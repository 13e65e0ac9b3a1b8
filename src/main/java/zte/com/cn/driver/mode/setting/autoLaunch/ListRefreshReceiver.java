/*
 * On any broadcast, rebuilds the auto-launch activity's display list and has its adapter redraw;
 * while the adapter is still null the broadcast is ignored.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListRefreshReceiver extends BroadcastReceiver {
    
    final DMAutoLaunchActivity activity;

    ListRefreshReceiver(DMAutoLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(activity.adapter != null) {
            activity.listManager.refreshDisplayList();
            activity.adapter.notifyDataSetChanged();
        }

    }
}

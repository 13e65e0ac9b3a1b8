/*
 * Passes every broadcast it receives, with its context and intent, to the navigation module's map
 * broadcast handler.
 */
package zte.com.cn.driver.mode.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NaviActionReceiver extends BroadcastReceiver {
    final NaviModule navi;

    NaviActionReceiver(NaviModule navi) {
        this.navi = navi;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        navi.handleMapBroadcast(ctx, intent);
    }
}

/*
 * Responds to a map-selection broadcast by re-registering the module's map receiver, setting the
 * launch callback again from the module's current field and clearing the stored POI history.
 */
package zte.com.cn.driver.mode.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.navi.poi.PoiHistoryDb;
import zte.com.cn.driver.mode.utils.DMLog;

class SelectMapReceiver extends BroadcastReceiver {
    final NaviModule navi;

    SelectMapReceiver(NaviModule navi) {
        this.navi = navi;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        DMLog.logDebug("registerSelectMapReceiver ACTION_SELECT_MAP onReceive");
        navi.initMapReceiver();
        // The callback passed is the module's own current mLaunchCallback, applied again after the
        // receiver is set up.
        navi.setLaunchCallback(navi.mLaunchCallback);
        // History is cleared through the receiving context's PoiHistoryDb instance on every such
        // broadcast.
        PoiHistoryDb.getInstance(ctx).clearHistory();
    }
}

/*
 * Finishes the bound DMKeyPoiEditActivity when a SearchPoiFinishedFromKeyEdit broadcast arrives,
 * closing the edit page after its search. Other actions are ignored.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

public class SearchPoiFinishedFromKeyEditReceiver extends BroadcastReceiver {

    /**
     * The activity unregisters this receiver in its onDestroy.
     */
    final DMKeyPoiEditActivity activity;

    protected SearchPoiFinishedFromKeyEditReceiver(DMKeyPoiEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("talletia.com.cn.driverMode.SearchPoiFinishedFromKeyEdit")) {
            DMLog.logDebug("searchPoiFinishedFromKeyEditReceiver -- onReceive!!");
            activity.finish();
        }
    }
}

/*
 * Finishes the query activity when a FinishActivity broadcast arrives. The activity registers it
 * in onCreate and unregisters it in onDestroy, and the action is checked again, so a null intent
 * or another action is ignored.
 */
package zte.com.cn.driver.mode.query;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
    final DMQueryActivityNoBlock activity;

    FinishActivityReceiver(DMQueryActivityNoBlock activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "talletia.com.cn.driverMode.FinishActivity".equals(intent.getAction())) {
            activity.finish();
        }
    }

}

/*
 * Listens for the system broadcast that closes transient dialogs and reads its reason extra. A
 * home press marks the owning activity as left by home and finishes it. A recent-apps press only
 * sets that mark.
 */
package zte.com.cn.driverMode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class DMBaseActivity$HomeKeyReceiver extends BroadcastReceiver
{
    final DMBaseActivity activity;

    protected DMBaseActivity$HomeKeyReceiver(final DMBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("HomeKeyReceiver");
        // Any other action or reason, including a missing reason, leaves the activity untouched.
        if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            String reason = intent.getStringExtra("reason");
            if (reason != null && "homekey".equals(reason)) {
                Logger.info("finish activity");
                this.activity.leftByHome = true;
                this.activity.finish();
            } else if ("recentapps".equals(reason)) {
                this.activity.leftByHome = true;
            }
        }
    }
}

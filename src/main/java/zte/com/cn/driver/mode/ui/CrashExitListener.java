package zte.com.cn.driver.mode.ui;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.service.DMService;

/**
 * OK of DMCrashDialog: drive mode quits (its screens close on exit_application and the service
 * stops), so it starts afresh and the deleted POI data can be downloaded again.
 */
class CrashExitListener implements View.OnClickListener {
    final DMCrashDialog activity;

    CrashExitListener(DMCrashDialog dmCrashDialog) {
        this.activity = dmCrashDialog;
    }

    @Override
    public void onClick(View v) {
        DMLog.logInfo("crash dialog: exit drive mode");
        // Screens close on exit_application before the service stops, so drive mode starts afresh
        // next time.
        activity.sendBroadcast(new Intent("talletia.com.cn.driverMode.exit_application"));
        activity.stopService(new Intent(activity, DMService.class));
        activity.finish();
    }
}

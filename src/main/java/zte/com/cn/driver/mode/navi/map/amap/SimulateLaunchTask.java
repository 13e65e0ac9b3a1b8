/*
 * Timer task that broadcasts the controller's actionName with SEND_ZET=LAUNCH_APP through the
 * application context. The message matches the launch form that AmapController.isMapLaunchedMsg
 * recognizes.
 */
package zte.com.cn.driver.mode.navi.map.amap;

import android.content.Intent;

import java.util.TimerTask;

import zte.com.cn.driver.mode.utils.DMLog;

class SimulateLaunchTask extends TimerTask {
    final AmapController controller;

    SimulateLaunchTask(AmapController amapController) {
        this.controller = amapController;
    }

    @Override
    public void run() {
        DMLog.logDebug("send Simulate launch_app_broadcast");
        Intent intent = new Intent(this.controller.actionName);
        intent.putExtra("SEND_ZET", "LAUNCH_APP");
        this.controller.appContext.sendBroadcast(intent);
    }
}

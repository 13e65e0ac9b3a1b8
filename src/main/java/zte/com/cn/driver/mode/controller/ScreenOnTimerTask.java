/*
 * A timer task scheduled by ScreenController.startScreenOnTimer; when it runs on the Timer's
 * thread, it calls releaseScreenOn to drop the screen lock and broadcast UnLightScreen.
 */
package zte.com.cn.driver.mode.controller;

import java.util.TimerTask;

import zte.com.cn.driver.mode.utils.DMLog;

class ScreenOnTimerTask extends TimerTask {
    final ScreenController screenController;

    ScreenOnTimerTask(ScreenController screenController) {
        this.screenController = screenController;
    }

    @Override
    public void run() {
        DMLog.logVerbose("startScreenOnTimer---releasScreenOn");
        screenController.releaseScreenOn();
    }
}

/*
 * Turns GPS off when it is no longer needed: the run checks the speech engine, the GPS flag,
 * navigation state and whether any location is known, and disables GPS only if all agree.
 */
package zte.com.cn.driver.mode.navi;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.GpsUtils;

class GpsCloseRunnable implements Runnable {
    final NaviModule navi;

    GpsCloseRunnable(NaviModule navi) {
        this.navi = navi;
    }

    @Override
    public void run() {
        boolean asrReady;
        boolean hasLocation = true;
        BaseAsrEngine engine = EngineRegistry.getAsrEngine();
        // A missing ASR engine counts the same as one not in wakeup mode.
        if (engine == null || !engine.isInWakeupMode()) {
            asrReady = false;
        } else {
            asrReady = true;
        }
        if (DMLocationManager.getInstance().getLastLocation() == null) {
            hasLocation = false;
        }
        // All four conditions must hold: engine in wakeup mode, GPS marked opened, not navigating
        // and a last location present.
        if (asrReady && GpsUtils.getGpsOpened() && !this.navi.isNavigating() && hasLocation) {
            DMLog.logDebug("closeGps");
            // The opened flag is cleared before GPS is disabled through the module's context.
            GpsUtils.setGpsOpened(false);
            GpsUtils.disableGps(navi.context);
        }
    }
}

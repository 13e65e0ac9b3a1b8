/*
 * Shared completion callback for every beep player: when one beep ends it stops all players, and
 * it resets the application's pending type to 0 only when that type is 2.
 */
package zte.com.cn.driver.mode.beep;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class BeepEndListener implements BeepPlayer.PlaybackCallback {
    final BeepManager manager;

    BeepEndListener(BeepManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinished() {
        DMLog.logInfo("beep play end");
        manager.stopAll();

        if (DMApplication.getPendingType() == 2) {
            DMApplication.setPendingType(0);
            DMLog.logDebug("ttsStreamingFinished, cancel");
        }
    }
}

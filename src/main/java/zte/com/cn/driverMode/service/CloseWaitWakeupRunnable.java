/*
 * Runnable that broadcasts the close-wait-wakeup action each time it runs. Unlike the cancel
 * runnable, it sends through the service's context field rather than through the service itself.
 */
package zte.com.cn.driverMode.service;

import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Send intent to close the WaitWakeupActivity with a Runnable.
 */
class CloseWaitWakeupRunnable implements Runnable {
    final DMService service;

    CloseWaitWakeupRunnable(final DMService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DMLog.logDebug("sendBroadcast CLOSE_WAIT_WAKED_UP_ACTIVITY");
        final Intent intent = new Intent("talletia.com.cn.driverMode.closewaitwakeupactivity");
        service.context.sendBroadcast(intent);
    }
}

/*
 * Runnable that, each time it runs, broadcasts the cancel-voice-flow action through the DMService
 * it holds, so the send can be scheduled as a task.
 */
package zte.com.cn.driverMode.service;

import android.content.Intent;

/**
 * Send intent of CancelVoiceFlow
 */
class CancelVoiceFlowRunnable implements Runnable {
    final DMService service;

    CancelVoiceFlowRunnable(final DMService service) {
        this.service = service;
    }

    @Override
    public void run() {
        final Intent intent = new Intent("talletia.com.cn.driverMode.CancelVoiceFlow");
        service.sendBroadcast(intent);
    }
}

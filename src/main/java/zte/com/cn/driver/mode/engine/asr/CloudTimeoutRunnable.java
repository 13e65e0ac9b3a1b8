/*
 * Runs when a cloud attempt exceeds its time limit: it marks the cloud status, cancels the cloud
 * recognizer and tries a retry before falling back.
 */
package zte.com.cn.driver.mode.engine.asr;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * cloud's timeout runnable
 */
class CloudTimeoutRunnable implements Runnable {

    final AsrEngine engine;

    CloudTimeoutRunnable(AsrEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        DMLog.logDebug("cloudTimeoutRunnable, cloudState=" + engine.hybridState.recordStatus);
        DMLog.logDebug("cloudTimeoutRunnable, localState=" + engine.hybridState.speechStatus);
        engine.hybridState.recordStatus = 1;

        if (engine.cloudRecognizer != null) {
            engine.cloudRecognizer.cancel();
        }

        // If the engine starts a retry, no fallback is taken.
        if (engine.retryCloudRecognition()) {
            return;
        }

        // Status 1 sends a no-result message and status 2 switches to the local result; any other
        // value does nothing.
        if (engine.hybridState.speechStatus == 1) {
            engine.sendNoResultMessage();

        } else if (engine.hybridState.speechStatus == 2) {
            engine.cancelLocalRecognition();
            engine.processLocalResult();

        }
    }
}

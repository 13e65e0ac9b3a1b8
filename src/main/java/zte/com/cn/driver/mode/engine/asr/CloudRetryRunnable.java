/*
 * Restarts cloud recognition on the engine's shared state, running when posted to the engine's
 * handler.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.SurgeryBufferingPipe;

import zte.com.cn.driver.mode.engine.NuanceConfigs;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * =====call CloudRetryRunnable to retry cloud recognition=====
 */
class CloudRetryRunnable implements Runnable {

    final AsrEngine engine;

    CloudRetryRunnable(AsrEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        DMLog.logDebug("startCloudNaviRecogRetry, cloudState = STATE_IN_PROCESSING");
        retryCloudRecognition();
    }

    private void retryCloudRecognition() {
        // Status is reset to 0 before the new attempt; CloudTimeoutRunnable sets it to 1 when it
        // fires.
        engine.hybridState.recordStatus = 0;

        // The old timer is cancelled and a new one posted for 15000 ms, so only one timeout covers
        // the new attempt.
        engine.cancelCloudWaitTimer();
        engine.handler.postDelayed(engine.cloudTimeoutTask, 15000L);

        SurgeryBufferingPipe pipe = engine.audioPipes.createEncodedPipe(new RetryOutOfChunkListener(this));
        // The running recognition is cancelled before starting the new one on a freshly built
        // encoded pipe; the listener carries the current retry count.
        engine.cloudRecognizer.cancel();
        engine.cloudRecognizer.startRecognition(NuanceConfigs.createVaRecogSpec(engine.transactionId),
                pipe,
                engine.new CloudNaviListener(engine.hybridState.retryCount));

    }
}

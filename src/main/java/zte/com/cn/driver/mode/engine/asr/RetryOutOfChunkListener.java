/*
 * Bridges the retry pipe to the engine's cloud recognizer.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.SurgeryBufferingPipe;

/**
 * ===== retry when chunks run out =====
 */
class RetryOutOfChunkListener implements SurgeryBufferingPipe.RunningOutOfChunkListener {

    final CloudRetryRunnable retryTask;

    RetryOutOfChunkListener(CloudRetryRunnable retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void onRunningOutOfAudioChunk(SurgeryBufferingPipe bufferingPipe) {
        // When the pipe has no more buffered audio, the recognizer is told to produce its result.
        retryTask.engine.cloudRecognizer.processResult();
    }
}

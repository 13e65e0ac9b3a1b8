/*
 * Dictation listener that sends the transcription to the service as a command result; on failure
 * it cancels dictation and, if SMS recognition is still running, sends delayed message 38919.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;

public class TransactionDictationListener extends DictationListenerBase {

    public TransactionDictationListener(AsrEngine engine) {
        super(engine);
    }

    @Override
    protected void handleResult(CloudRecognitionResult result) {
        processDictationResult(result, true);
    }

    @Override
    protected void handleFailure(int errorType, int errorCode) {
        engine.cancelDictation();

        // The check runs after cancelDictation, so it sees the state that the cancel leaves.
        if (engine.isSmsRecognizing()) {
            engine.sendDelayedMessage(38919, errorType, errorCode);
        }
    }
}

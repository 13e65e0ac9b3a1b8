/*
 * SMS-body dictation listener: speech start and end are broadcast, results are broadcast as the
 * SMS body instead of being sent as a command, and failures send delayed message 38917 only while
 * SMS recognition is running.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;

import zte.com.cn.driver.mode.utils.DMLog;

public class SmsDictationListener extends DictationListenerBase {

    public SmsDictationListener(AsrEngine engine) {
        super(engine);
    }

    @Override
    protected void onStartOfSpeech() {
        DMLog.logDebug("NuanceSmsDictationListener onStartOfSpeech.");
        engine.sendSmsSpeechBroadcast(true);
    }

    @Override
    protected void onEndOfSpeech() {
        DMLog.logDebug("NuanceSmsDictationListener onEndOfSpeech.");
        engine.sendSmsSpeechBroadcast(false);
        // The recorder is reset again after end of speech, so it is ready for the next input.
        engine.resetRecorder();
    }

    @Override
    protected void handleResult(CloudRecognitionResult result) {
        processDictationResult(result, false);
    }

    @Override
    protected void handleFailure(int errorType, int errorCode) {
        // errorType and errorCode pass to the delayed message unchanged; outside SMS recognition
        // the failure is dropped.
        if(engine.isSmsRecognizing()) {
            engine.sendDelayedMessage(38917, errorType, errorCode);
        }
    }
}

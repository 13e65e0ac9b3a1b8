package zte.com.cn.driver.mode.sms;

import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Forwards the speech detector's start and end events to the owning recognizer's callback; both
 * events are dropped while that callback is null.
 */
class SpeechDetectionRelay implements SpeechDetectionListener {

    SpeechDetectionRelay(SmsDictationRecognizer recognizer) {
        this.owner = recognizer;
    }

    private final SmsDictationRecognizer owner;

    @Override
    public void onStartOfSpeech() {
        DMLog.logDebug("onStartOfSpeech");
        // The callback is read twice without a lock, so it is checked here and may change between
        // the check and the call.
        if (owner.callback != null) {
            // The dictation callbacks take the start of speech as onFinished and its end as
            // onCancelled (see DictationListenerBase).
            owner.callback.onFinished();
        }
    }

    @Override
    public void onEndOfSpeech() {
        DMLog.logDebug("onEndOfSpeech");
        if (owner.callback != null) {
            owner.callback.onCancelled();
        }
    }

}

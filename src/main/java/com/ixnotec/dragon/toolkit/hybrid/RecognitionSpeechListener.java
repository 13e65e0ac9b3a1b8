/*
 * Forwards Elvis speech-detection events to the hybrid listener during full recognition; at end of
 * speech it stops Elvis listening and releases the audio pipes before notifying, while the result
 * arrives separately through ElvisResultListener.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

/**
 * Callback receiver for Elvis speech detection, to map Elvis events to hybrid events.
 */
final class RecognitionSpeechListener implements SpeechDetectionListener {
    final HybridRecognizer.Listener listener;
    final DefaultHybridRecognizer outer;

    RecognitionSpeechListener(DefaultHybridRecognizer outer,
            HybridRecognizer.Listener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onStartOfSpeech() {
        listener.onStartOfSpeech();
    }

    @Override
    public void onEndOfSpeech() {
        outer.elvisRecognizer.stopListening();
        outer.releasePipes();
        listener.onEndOfSpeech();
    }
}

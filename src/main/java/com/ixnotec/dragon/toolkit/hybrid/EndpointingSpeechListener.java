package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Callback receiver for speech detection - maps Elvis events to hybrid events.
 * This is only used if there are no Elvis constraints, so Elvis is only used for end-pointing.
 */
final class EndpointingSpeechListener implements SpeechDetectionListener {
    /**
     * Used only when the scenario has no Elvis constraints; Cloud alone produces the result.
     */
    final HybridRecognizer.Listener listener;
    final DefaultHybridRecognizer.RecognitionSession session;
    final DefaultHybridRecognizer outer;

    EndpointingSpeechListener(DefaultHybridRecognizer outer,
            HybridRecognizer.Listener listener,
            DefaultHybridRecognizer.RecognitionSession session) {
        this.outer = outer;
        this.listener = listener;
        this.session = session;
    }

    @Override
    public final void onStartOfSpeech() {
        listener.onStartOfSpeech();
    }

    /**
     * Ends listening, then tells Cloud the audio is complete so its result callback can arrive.
     */
    @Override
    public final void onEndOfSpeech() {
        // A second end-of-speech, or one after stopRecognition, is ignored.
        if (!session.listening) {
            Logger.error(outer, "Got unexpected Elvis end-of-speech");
        } else {
            // Set first so that CloudResultListener, once called back, sees listening as false and
            // posts the result.
            session.listening = false;
            outer.elvisRecognizer.stopListening();
            outer.releasePipes();
            listener.onEndOfSpeech();
            if (session.cloudRecognizer != null) {
                session.cloudRecognizer.processResult();
            }
        }
    }

}

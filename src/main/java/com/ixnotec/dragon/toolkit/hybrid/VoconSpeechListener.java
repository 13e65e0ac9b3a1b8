/*
 * Speech-detection callbacks for a session. End of speech is accepted only while Vocon is active:
 * it stops Vocon, releases pipes and notifies the owner's listener. It then asks any still-running
 * cloud recognizer for its result. Start of speech is forwarded unconditionally.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.util.Logger;

final class VoconSpeechListener implements SpeechDetectionListener {
    final VoconCloudHybridRecognizer owner;
    final VoconCloudHybridRecognizer.RecognitionSession state;

    VoconSpeechListener(VoconCloudHybridRecognizer voconcloudhybridrecognizer, VoconCloudHybridRecognizer.RecognitionSession recognitionsession)
    {
        owner = voconcloudhybridrecognizer;
        state = recognitionsession;
    }

    @Override
    public final void onEndOfSpeech()
    {
		VoconCloudHybridRecognizer voconcloudhybridrecognizer = owner;
		if (!state.voconActive) {
			Logger.error(owner, "Got unexpected Vocon end-of-speech");
			return;
		}
		// Clearing voconActive first makes a repeated end-of-speech be logged instead of processed
		// again.
		state.voconActive = false;
		owner.voconRecognizer.stopListening();
		owner.releasePipes();
		owner.listener.onEndOfSpeech();
		// Once Vocon is stopped, only a pending cloud recognition can still produce the result.
		if (state.cloudRecognizer != null) {
			state.cloudRecognizer.processResult();
		}
    }

    @Override
    public final void onStartOfSpeech()
    {
        owner.listener.onStartOfSpeech();
    }
}

/*
 * Passes speech-detection events to a hybrid listener; on end of speech it first stops Vocon
 * listening and releases the owner's pipes, then forwards the event.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

final class SpeechEndForwarder implements SpeechDetectionListener {
    final VoconCloudHybridRecognizer owner;
    final HybridRecognizer.Listener listener;

    SpeechEndForwarder(VoconCloudHybridRecognizer voconcloudhybridrecognizer, HybridRecognizer.Listener listener1)
    {  
        owner = voconcloudhybridrecognizer;
        listener = listener1;
    }

    @Override
    public final void onEndOfSpeech()
    {
        owner.voconRecognizer.stopListening();
        owner.releasePipes();
        listener.onEndOfSpeech();
    }

    @Override
    public final void onStartOfSpeech()
    {
        listener.onStartOfSpeech();
    }
}

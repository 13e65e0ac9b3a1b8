/*
 * Forwards speech start and end to a hybrid listener, stopping Vocon listening and releasing the
 * owner's pipes before passing on end of speech.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

final class SpeechEndNotifier implements SpeechDetectionListener {
    final VoconCloudHybridRecognizer owner;
    final HybridRecognizer.Listener listener;

    SpeechEndNotifier(VoconCloudHybridRecognizer voconcloudhybridrecognizer, HybridRecognizer.Listener listener1)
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

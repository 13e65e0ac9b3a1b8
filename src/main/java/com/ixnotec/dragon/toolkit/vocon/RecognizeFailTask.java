package com.ixnotec.dragon.toolkit.vocon;

/**
 * Stops the audio and reports error 0 when recognition fails.
 */
final class RecognizeFailTask implements Runnable
{
    final RecognizeNotifier owner;
    
    RecognizeFailTask(final RecognizeNotifier owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.parent.session.disconnectAudioSource();
        owner.parent.session.notifyError(new VoconError(0));
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Disconnects audio first, then reports error 0 through the session.
 */
final class RecognitionErrorTask implements Runnable
{
    final AudioStartNotifier owner;
    
    RecognitionErrorTask(final AudioStartNotifier owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.parent.session.disconnectAudioSource();
        owner.parent.session.notifyError(new VoconError(0));
    }
}

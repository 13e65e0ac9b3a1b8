package com.ixnotec.dragon.toolkit.vocon;

/**
 * Disconnects the session's audio source when run.
 */
final class AudioDisconnectTask implements Runnable {
    final AudioStartNotifier owner;

    AudioDisconnectTask(final AudioStartNotifier owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.parent.session.disconnectAudioSource();
    }
}

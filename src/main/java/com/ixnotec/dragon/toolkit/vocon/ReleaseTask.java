package com.ixnotec.dragon.toolkit.vocon;

final class ReleaseTask implements Runnable {

    final BaseVoconRecognizer owner;

    final VoconRecognizer.ReleaseListener listener;

    ReleaseTask(final BaseVoconRecognizer owner, final VoconRecognizer.ReleaseListener releaseListener) {
        this.owner = owner;
        this.listener = releaseListener;
    }

    public final void run() {
        if (this.owner.initialized) {
            this.owner.session.release();
        }
        this.owner.initialized = false;
        this.owner.resetState();
        // Without a listener, no notifier is posted.
        if (this.listener != null) {
            this.owner.handler.post(new ReleaseNotifier(this));
        }
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Posted to the recognizer's handler once loading finishes, so the load listener is called there
 * rather than on the loading thread.
 */
final class InitializeNotifier implements Runnable {

    final InitializeTask owner;
    final boolean loaded;

    InitializeNotifier(final InitializeTask owner, final boolean loaded) {
        this.owner = owner;
        this.loaded = loaded;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onLoaded(this.owner.owner, this.loaded);
        }
    }
}

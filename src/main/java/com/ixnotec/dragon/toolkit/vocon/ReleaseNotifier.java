package com.ixnotec.dragon.toolkit.vocon;

/**
 * Only posted when a listener exists, so no null check is needed here.
 */
final class ReleaseNotifier implements Runnable {

    final ReleaseTask owner;

    ReleaseNotifier(final ReleaseTask owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.listener.onReleased(this.owner.owner);
    }
}

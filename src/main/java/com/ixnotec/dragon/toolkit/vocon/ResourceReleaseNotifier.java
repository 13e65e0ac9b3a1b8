package com.ixnotec.dragon.toolkit.vocon;

/**
 * Tells the listener, if there is one, that the resource was released.
 */
final class ResourceReleaseNotifier implements Runnable {

    final ResourceReleaseTask owner;

    ResourceReleaseNotifier(final ResourceReleaseTask owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onReleased(this.owner.owner);
        }
    }
}

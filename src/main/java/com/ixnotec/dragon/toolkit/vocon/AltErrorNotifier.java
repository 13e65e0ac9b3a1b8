/*
 * Runnable that reports a VoconError with code 0 to the listener of the owner's parent when run.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class AltErrorNotifier implements Runnable {

    final AltNotifier owner;

    AltErrorNotifier(final AltNotifier owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.parent.listener.onError(new VoconError(0));
    }
}

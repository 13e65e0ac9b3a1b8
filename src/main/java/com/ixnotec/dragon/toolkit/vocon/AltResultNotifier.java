package com.ixnotec.dragon.toolkit.vocon;

/**
 * Delivers the result to the parent listener.
 */
final class AltResultNotifier implements Runnable {

    final AltNotifier owner;

    final VoconResult result;

    AltResultNotifier(final AltNotifier owner, final VoconResult result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        this.owner.parent.listener.onResult(this.result);
    }
}

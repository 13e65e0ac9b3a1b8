package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports the slot clearing and then always puts an empty grammar in place.
 */
final class ClearSlotsNotifier implements Runnable {

    final ClearSlotsTask owner;
    final boolean ok;

    ClearSlotsNotifier(final ClearSlotsTask owner, final boolean ok) {
        this.owner = owner;
        this.ok = ok;
    }

    public final void run() {
        if (this.owner.listener != null) {
            if (this.ok) {
                // The grammar handed over is the one in place before this notifier replaces it
                // below.
                this.owner.listener.onComplete(this.owner.owner.grammar, null);
            } else {
                this.owner.listener.onError(new VoconError(14));
            }
        }
        // This runs even on failure and with no listener, so the old grammar is always dropped.
        this.owner.owner.grammar = new Grammar();
    }
}

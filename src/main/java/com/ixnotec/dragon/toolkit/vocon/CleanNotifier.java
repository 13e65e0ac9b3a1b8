package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports one cleaned item back on the recognizer's handler.
 */
final class CleanNotifier implements Runnable {

    final CleanTask owner;

    CleanNotifier(final CleanTask owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onCleaned();
        }
    }
}

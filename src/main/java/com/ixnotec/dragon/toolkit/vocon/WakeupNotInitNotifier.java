package com.ixnotec.dragon.toolkit.vocon;

/**
 * Tells the wakeup listener that the recognizer is not initialized.
 */
final class WakeupNotInitNotifier implements Runnable {

    final WakeupCheckTask owner;

    WakeupNotInitNotifier(final WakeupCheckTask owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.listener.onError(new VoconError(8));
    }
}

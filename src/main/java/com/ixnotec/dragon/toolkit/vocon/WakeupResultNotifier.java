package com.ixnotec.dragon.toolkit.vocon;

/**
 * Hands the collected wakeup result to the listener on the handler.
 */
final class WakeupResultNotifier implements Runnable {

    final WakeupCheckTask owner;
    final WakeupCheckResult result;

    WakeupResultNotifier(final WakeupCheckTask owner, final WakeupCheckResult result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        this.owner.listener.onComplete(this.result);
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes on progress divided by 100 with integer division, for example 150 gives 1.
 */
final class AltUpdateNotifier implements Runnable {

    final AltNotifier owner;
    final int percent;

    AltUpdateNotifier(final AltNotifier owner, final int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    public final void run() {
        this.owner.parent.session.listener.onUpdate(this.percent / 100);
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes recognition progress on to the session listener.
 */
final class UpdateProgressNotifier implements Runnable {

    final AudioStartNotifier owner;
    final int percent;

    UpdateProgressNotifier(final AudioStartNotifier owner, final int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    public final void run() {
        if (this.owner.parent.session.listener != null) {
            // This is integer division, so values under 100 give 0; for example 250 gives 2.
            this.owner.parent.session.listener.onUpdate(this.percent / 100);
        }
    }
}

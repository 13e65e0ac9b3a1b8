package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes the session's save result on to the listener, if there is one.
 */
final class SaveResultNotifier implements Runnable {

    final SaveTask owner;
    final boolean saved;

    SaveResultNotifier(final SaveTask owner, final boolean saved) {
        this.owner = owner;
        this.saved = saved;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onSaved(this.owner.owner, this.saved);
        }
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports a failed save when no grammar was loaded.
 */
final class SaveFailedNotifier implements Runnable {

    final SaveTask owner;

    SaveFailedNotifier(final SaveTask owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onSaved(this.owner.owner, false);
        }
    }
}

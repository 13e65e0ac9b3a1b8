package com.ixnotec.dragon.toolkit.vocon;

/**
 * Turns a warning code into a VoconWarning for the session listener.
 */
final class WarningNotifier implements Runnable {

    final AudioStartNotifier owner;
    final int code;

    WarningNotifier(final AudioStartNotifier owner, final int code) {
        this.owner = owner;
        this.code = code;
    }

    public final void run() {
        if (this.owner.parent.session.listener != null) {
            this.owner.parent.session.listener.onWarning(new VoconWarning(this.code));
        }
    }
}

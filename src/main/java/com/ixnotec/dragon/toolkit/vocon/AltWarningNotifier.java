package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes on a warning code; this listener is not null-checked.
 */
final class AltWarningNotifier implements Runnable {

    final AltNotifier owner;
    final int code;

    AltWarningNotifier(final AltNotifier owner, final int code) {
        this.owner = owner;
        this.code = code;
    }

    public final void run() {
        this.owner.parent.session.listener.onWarning(new VoconWarning(this.code));
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports the preload result; the listener must not be null.
 */
final class PreloadContextNotifier implements Runnable {

    final PreloadContextTask owner;
    final boolean ok;

    PreloadContextNotifier(final PreloadContextTask owner, final boolean ok) {
        this.owner = owner;
        this.ok = ok;
    }

    public final void run() {
        this.owner.listener.onPreloaded(this.owner.context, this.ok);
    }
}

/*
 * Notifies the release listener on the main thread; ReleaseTask posts this only when a listener is
 * set.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class ReleaseCallbackTask implements Runnable {
    final ReleaseTask owner;

    ReleaseCallbackTask(ReleaseTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.listener.onReleased(this.owner.vocalizer);
    }
}

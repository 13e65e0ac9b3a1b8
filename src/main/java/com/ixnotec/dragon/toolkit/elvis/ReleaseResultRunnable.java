/*
 * Tells the release listener that the recognizer has been released; ReleaseTask posts this only
 * when a listener exists.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class ReleaseResultRunnable implements Runnable {
    final ReleaseTask owner;
    ReleaseResultRunnable(final ReleaseTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.listener.onReleased(this.owner.owner);
    }
}

/*
 * Delivers a failed ElvisAdaptationResult to the owning task's progress listener when the
 * recognizer was not initialized.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AdaptationProgressErrorRunnable implements Runnable {
    final AdaptationProgressTask owner;
    
    AdaptationProgressErrorRunnable(final AdaptationProgressTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // With no listener, the failure is dropped silently.
        if (this.owner.listener == null) { return; }
        this.owner.listener.onComplete(new ElvisAdaptationResult(false, null));
    }
}

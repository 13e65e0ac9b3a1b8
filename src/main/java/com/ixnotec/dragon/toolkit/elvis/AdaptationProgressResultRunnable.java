/*
 * Delivers the engine's clear-adaptation status to the owning AdaptationProgressTask's listener,
 * wrapped as an ElvisAdaptationResult with no logging data.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AdaptationProgressResultRunnable implements Runnable {
    final AdaptationProgressTask owner;
    /**
     * Return value of clearAdaptation, captured when the task ran.
     */
    final boolean success;
    
    AdaptationProgressResultRunnable(
            final AdaptationProgressTask owner, 
            final boolean success) {
        this.owner = owner;
        this.success = success;
    }
    
    @Override
    public final void run() {
        if (this.owner.listener == null) { return; }
        this.owner.listener.onComplete(new ElvisAdaptationResult(this.success, null));
    }
}

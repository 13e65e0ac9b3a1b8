/*
 * Delivers the .adp clear status from AdaptationStepTask to its listener, choosing the callback by
 * the listener's runtime type.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AdaptationStepResultRunnable implements Runnable {
    final AdaptationStepTask owner;
    final boolean success;
    
    AdaptationStepResultRunnable(
            final AdaptationStepTask owner, 
            final boolean success) {
        this.owner = owner;
        this.success = success;
    }
    
    @Override
    public final void run() {
        if (this.owner.listener == null) { return; }
        // A listener that also implements AdaptationProgressListener receives the status wrapped
        // in an ElvisAdaptationResult with null logging, and any other listener receives the bare
        // boolean.
        if (this.owner.listener instanceof ElvisRecognizer.AdaptationProgressListener) {
            ((ElvisRecognizer.AdaptationProgressListener)this.owner.listener).onComplete(
                    new ElvisAdaptationResult(this.success, null));
        } else {
            this.owner.listener.onComplete(this.success);
        }
    }
}

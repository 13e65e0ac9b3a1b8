/*
 * Reports failure to an AdaptationStepTask's listener when the recognizer was not initialized,
 * choosing the callback form by the listener's runtime type.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AdaptationStepErrorRunnable implements Runnable {
    final AdaptationStepTask owner;
    
    AdaptationStepErrorRunnable(final AdaptationStepTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (this.owner.listener == null) { return; }
        // Progress listeners get an ElvisAdaptationResult with a false status, while plain step
        // listeners get false.
        if (this.owner.listener instanceof ElvisRecognizer.AdaptationProgressListener) {
            ((ElvisRecognizer.AdaptationProgressListener)this.owner.listener).onComplete(
                    new ElvisAdaptationResult(false, null));
        } else {
            this.owner.listener.onComplete(false);
        }
    }
}

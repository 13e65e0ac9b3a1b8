/*
 * Clears the engine's adaptation data for the owner's grammar name with the .wuwadp suffix, then
 * posts the boolean outcome through the owner's handler to the progress listener as an
 * ElvisAdaptationResult.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AdaptationProgressTask implements Runnable {

    final AbstractElvisRecognizer owner;
    final ElvisRecognizer.AdaptationProgressListener listener;
    final boolean restart;
    
    AdaptationProgressTask(
            final AbstractElvisRecognizer owner, 
            final ElvisRecognizer.AdaptationProgressListener listener, 
            final boolean restart) {
        this.owner = owner;
        this.listener = listener;
        this.restart = restart;
    }
    
    @Override
    public final void run() {
        // Without an initialized engine nothing is cleared, but the listener still gets a failed
        // result.
        if (!this.owner.initialized) {
            this.owner.handler.post(new AdaptationProgressErrorRunnable(this));
            return;
        }
        
        final boolean status = this.owner.engine.clearAdaptation(
                this.owner.grammarName, 
                ".wuwadp", 
                this.restart);
        
        this.owner.handler.post(new AdaptationProgressResultRunnable(this, status));
    }
}

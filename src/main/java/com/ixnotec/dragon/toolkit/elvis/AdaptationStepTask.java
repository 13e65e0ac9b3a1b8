/*
 * Clears the engine's adaptation data for the owner's grammar name with the .adp suffix and hands
 * the boolean result, through the owner's handler, to a step listener. The flow matches
 * AdaptationProgressTask but uses a different suffix and listener type.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AdaptationStepTask implements Runnable {

    final AbstractElvisRecognizer owner;
    final ElvisRecognizer.AdaptationStepListener listener;
    final boolean restart;

    AdaptationStepTask(
            final AbstractElvisRecognizer owner, 
            final ElvisRecognizer.AdaptationStepListener listener, 
            final boolean restart) {
        this.owner = owner;
        this.listener = listener;
        this.restart = restart;
    }
    
    @Override
    public final void run() {
        // The engine call is skipped entirely before initialization.
        if (!this.owner.initialized) {
            this.owner.handler.post(new AdaptationStepErrorRunnable(this));
            return;
        }
        
        final boolean status = this.owner.engine.clearAdaptation(
                this.owner.grammarName, 
                ".adp", 
                this.restart);
                
        this.owner.handler.post(new AdaptationStepResultRunnable(this, status));
    }
}

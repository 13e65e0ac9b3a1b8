/*
 * Ends the engine's adaptation session for the owner's grammar name, passing true, and does
 * nothing if the recognizer is not initialized.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class EndAdaptationTask implements Runnable {
    final AbstractElvisRecognizer owner;
    
    EndAdaptationTask(final AbstractElvisRecognizer owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (this.owner.initialized) {
            this.owner.engine.endAdaptationSession(this.owner.grammarName, true);
        }
    }
}

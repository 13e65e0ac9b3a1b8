/*
 * Asks the engine to clear its constraints and posts the outcome to the owner's handler, where
 * ClearConstraintsResultRunnable informs the listener and resets the owner's grammar.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.List;

final class ClearConstraintsTask implements Runnable {

    final AbstractElvisRecognizer owner;
    final ElvisRecognizer.RebuildListener listener;
    /**
     * Raw list passed unchanged to the listener's onComplete as the skipped-word argument.
     */
    final List words;

    @SuppressWarnings("rawtypes")
    ClearConstraintsTask(
            final AbstractElvisRecognizer owner, 
            final ElvisRecognizer.RebuildListener listener, 
            final List words) {
        this.owner = owner;
        this.listener = listener;
        this.words = words;        
    }
    
    @Override
    public final void run() {
        if (!this.owner.initialized) {
            this.owner.handler.post(new ClearConstraintsErrorRunnable(this));
            return;
        }

        final boolean success = this.owner.engine.clearConstraints();        
        this.owner.handler.post(new ClearConstraintsResultRunnable(this, success));        
    }
}

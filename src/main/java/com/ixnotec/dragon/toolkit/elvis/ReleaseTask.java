/*
 * Destroys the engine if it was initialized, then clears the initialized flag and resets the
 * owner's state in every case. Finally it posts a notice for the listener if one was given.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class ReleaseTask implements Runnable {
    final AbstractElvisRecognizer owner;
    final ElvisRecognizer.ReleaseListener listener;
    
    ReleaseTask(
            final AbstractElvisRecognizer owner, 
            final ElvisRecognizer.ReleaseListener listener) {
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        if (this.owner.initialized) {
            this.owner.engine.destroyElvis();
        }
        
        this.owner.initialized = false;
        AbstractElvisRecognizer.resetState(this.owner);
        
        if (this.listener != null) { this.owner.handler.post(new ReleaseResultRunnable(this)); }
    }
}

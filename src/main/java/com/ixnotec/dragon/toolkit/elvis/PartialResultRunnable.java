/*
 * Delivers an interim recognition result to the task's listener through the same onResult call
 * used for final results, ignoring it once the task is no longer the owner's current task.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class PartialResultRunnable implements Runnable {
    final RecognitionCallbacks owner;
    final ElvisResult result;
    
    PartialResultRunnable(
            final RecognitionCallbacks owner, 
            final ElvisResult result) {
        this.owner = owner;
        this.result = result;
    }
    
    @Override
    public final void run() {
        if (this.owner.task.owner.currentTask != this.owner.task) { return; }
        if (this.owner.task.listener != null) { this.owner.task.listener.onResult(this.result); }
    }
}

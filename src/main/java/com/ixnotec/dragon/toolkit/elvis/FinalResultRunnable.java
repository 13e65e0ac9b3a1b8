/*
 * Delivers the final recognition result to the task's listener, provided the task is still the
 * owner's current one and a listener is set.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class FinalResultRunnable implements Runnable {
    final RecognitionCallbacks owner;
    final ElvisResult result;
    
    FinalResultRunnable(final RecognitionCallbacks owner, final ElvisResult result) {
        this.owner = owner;
        this.result = result;
    }
    
    @Override
    public final void run() {
        if (this.owner.task.owner.currentTask != this.owner.task) { return; }
        if (this.owner.task.listener != null) { this.owner.task.listener.onResult(this.result); }
    }
}

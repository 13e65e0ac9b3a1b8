/*
 * Reports a constraint clear to the rebuild listener, then replaces the owner's grammar with a
 * fresh Grammar whether or not a listener exists.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class ClearConstraintsResultRunnable implements Runnable {
    final ClearConstraintsTask owner;
    final boolean success;
    
    ClearConstraintsResultRunnable(
            final ClearConstraintsTask owner, 
            final boolean success) {
        this.owner = owner;
        this.success = success;
    }
    
    @Override
    public final void run() {
        if (this.owner.listener != null) {
            if (this.success) {
                // On success the listener gets the owner's current grammar and the task's word
                // list, both read before the reset below.
                this.owner.listener.onComplete(this.owner.owner.grammar, this.owner.words);
            } else {
                this.owner.listener.onError(new ElvisError(5));
            }
        }
        
        this.owner.owner.grammar = new Grammar();
    }
}

/*
 * Tells the initialize listener, if one was given, whether engine creation succeeded, passing the
 * recognizer itself as the first argument.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class InitializeResultRunnable implements Runnable {
    final InitializeTask owner;
    final boolean success;
    
    InitializeResultRunnable(
            final InitializeTask owner, 
            final boolean success) {
        this.owner = owner;
        this.success = success;
    }
    
    @Override
    public final void run() {
        if (this.owner.listener != null) { this.owner.listener.onLoaded(this.owner.owner, this.success); }
    }
}

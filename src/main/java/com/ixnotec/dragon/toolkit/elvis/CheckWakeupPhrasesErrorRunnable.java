/*
 * Reports error code 9 to the wakeup-check listener when the recognizer was not initialized; the
 * listener must be non-null here.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class CheckWakeupPhrasesErrorRunnable implements Runnable {
    final CheckWakeupPhrasesTask owner;
    
    CheckWakeupPhrasesErrorRunnable(final CheckWakeupPhrasesTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.listener.onError(new ElvisError(9));
    }
}

/*
 * Hands the list of phrases that failed the engine's wakeup check to the listener; the list may be
 * empty.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;

final class CheckWakeupPhrasesResultRunnable implements Runnable {
    final CheckWakeupPhrasesTask owner;
    /**
     * Phrases rejected by checkWakeupPhrase, in input order.
     */
    final ArrayList results;
    
    CheckWakeupPhrasesResultRunnable(
            final CheckWakeupPhrasesTask owner, 
            final ArrayList results) {
        this.owner = owner;
        this.results = results;
    }
    
    @Override
    public final void run() {
        this.owner.listener.onComplete(this.results);
    }
}

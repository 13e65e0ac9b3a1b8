/*
 * Runs every given phrase through the engine's wakeup-phrase check and posts, via the owner's
 * handler, the sublist that did not pass to the listener. Before initialization it posts an error
 * instead.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;
import java.util.List;

final class CheckWakeupPhrasesTask implements Runnable {

    final AbstractElvisRecognizer owner;
    final ElvisRecognizer.WakeupCheckListener listener;
    final List phrases;

    @SuppressWarnings("rawtypes")
    CheckWakeupPhrasesTask(
            final AbstractElvisRecognizer owner,
            final ElvisRecognizer.WakeupCheckListener listener, 
            final List phrases) {
        this.owner = owner;
        this.listener = listener;
        this.phrases = phrases;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        if (!owner.initialized) {
            this.owner.handler.post(new CheckWakeupPhrasesErrorRunnable(this));
            return;
        }
        
        // Collects rejected phrases in input order. For example, input [a, b, c] with only b
        // failing yields [b], and an input where every phrase passes yields an empty list.
        ArrayList<String> builder = new ArrayList<String>();
        for (String phrase : (List<String>) phrases) {
            if (!this.owner.engine.checkWakeupPhrase(phrase)) { builder.add(phrase); }
        }

        owner.handler.post(new CheckWakeupPhrasesResultRunnable(this, builder));
    }
}

/*
 * Adds each given Word to the engine as an external pronunciation, logging failures rather than
 * reporting them to any caller.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

final class AddPronunciationsTask implements Runnable {
    final AbstractElvisRecognizer owner;
    /**
     * Raw list that must hold only Word instances, because run casts it unchecked and any other
     * element type throws ClassCastException during iteration.
     */
    final List words;
    
    @SuppressWarnings("rawtypes")
    AddPronunciationsTask(
            final AbstractElvisRecognizer owner, 
            final List words) {
        this.owner = owner;
        this.words = words;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        if (!this.owner.initialized) {
            Logger.error(this, "Unable to set custom pronunciations. Elvis is not created.");
            return;
        }
        
        // A nonzero status for one word is logged, and the loop carries on with the rest.
        for(Word w: (List<Word>) this.words){ 
            int status = this.owner.engine.addExternalPronunciation(w);
            if (status != 0) { Logger.error(this, "Unable to set custom pronunciation for " + w.toString()); }
        }
    }
}

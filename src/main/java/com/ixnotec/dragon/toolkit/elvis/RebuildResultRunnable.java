/*
 * Decides what to do with the loaded grammar when the rebuild task's result arrives, but only if
 * that task's GrammarRebuilder is still the owner's current one.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

final class RebuildResultRunnable implements Runnable {
    final RebuildGrammarTask owner;
    final Grammar grammar;
    final String stateName;
    @SuppressWarnings("rawtypes")
    final List words;
    
    @SuppressWarnings("rawtypes")
    RebuildResultRunnable(
            final RebuildGrammarTask owner, 
            final Grammar grammar, 
            final String stateName, 
            List words) {
        this.owner = owner;
        this.grammar = grammar;
        this.stateName = stateName;
        this.words = words;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ElvisRecognizer.RebuildListener listener = this.owner.listener;
        
        if (this.owner.rebuildTask != this.owner.owner.rebuilder) { return; }
        
        // process rebuild results
        if (this.grammar == null && this.owner.grammar == null) {
            // There is neither a stored grammar nor a requested grammar, so error code 7 is
            // reported.
            Logger.error(this.owner.owner, "Error loading Elvis state from: " + this.stateName);
            listener.onError(new ElvisError(7));
        } else if (this.owner.grammar != null) { 
            // With a requested grammar, a new GrammarRebuilder replaces the owner's current one,
            // which makes results from older rebuilds stale. A missing stored grammar forces
            // start(true), a full rebuild; otherwise start(false) is used.
            boolean forceRebuild = this.grammar == null;
            this.owner.owner.rebuilder = owner.owner.new GrammarRebuilder(owner.grammar, this.grammar, listener);
            if (forceRebuild) {
                Logger.warn(this.owner.owner, "Unable to load Elvis state from: " + this.stateName + ", doing a full grammar rebuild");
                owner.owner.rebuilder.start(true);
            } else {
                owner.owner.rebuilder.start(false);
            }            
        } else {
            // With no requested grammar but a stored one, the stored grammar is adopted directly
            // and completion is reported with the empty word list.
            this.owner.owner.grammar = this.grammar;
            listener.onComplete(this.grammar, this.words);
        }
    }
}

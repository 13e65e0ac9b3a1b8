/*
 * Rebuilds the engine, loads the grammar stored under the owner's grammar name and posts it, with
 * an empty word list, to RebuildResultRunnable. That runnable chooses between adopting the grammar
 * and an incremental or full rebuild. Before initialization, this task posts
 * RebuildNotInitializedRunnable instead.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;

final class RebuildGrammarTask implements Runnable {
    
    final AbstractElvisRecognizer owner;
    final AbstractElvisRecognizer.GrammarRebuilder rebuildTask;
    final ElvisRecognizer.RebuildListener listener;
    final Grammar grammar;
    
    RebuildGrammarTask(
            final AbstractElvisRecognizer owner, 
            final AbstractElvisRecognizer.GrammarRebuilder rebuildTask, 
            final ElvisRecognizer.RebuildListener listener, 
            final Grammar grammar) {
        this.owner = owner;
        this.rebuildTask = rebuildTask;
        this.listener = listener;
        this.grammar = grammar;
    }
    
    @Override
    public final void run() {
        
        if (!this.owner.initialized) {
            this.owner.handler.post(new RebuildNotInitializedRunnable(this));
            return;
        }
        
        // Captured before the engine calls, so the later error message names the grammar this
        // rebuild used.
        final String stateName = this.owner.grammarName;
        this.owner.engine.rebuild();
        // May return null when no stored state loads; RebuildResultRunnable handles that case.
        Grammar g = this.owner.engine.loadGrammar2(this.owner.grammarName);
        
        @SuppressWarnings("rawtypes")
        ArrayList words = new ArrayList();
        
        this.owner.handler.post(new RebuildResultRunnable(this, g, stateName, words));
    }
}

/*
 * Saves the given grammar through the engine under the owner's grammar name and, when a listener
 * exists, posts the boolean result to the owner's handler. The save runs even without a listener.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class SaveGrammarTask implements Runnable {
    final AbstractElvisRecognizer owner;
    final Grammar grammar;
    final ElvisRecognizer.SaveListener listener;
    
    SaveGrammarTask(
            final AbstractElvisRecognizer owner, 
            final Grammar grammar, 
            final ElvisRecognizer.SaveListener listener) {
        this.owner = owner;
        this.grammar = grammar;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        boolean status = this.owner.engine.saveGrammar2(this.owner.grammarName, this.grammar);
        if (this.listener != null) { this.owner.handler.post(new SaveGrammarResultRunnable(this, status)); }
    }
}

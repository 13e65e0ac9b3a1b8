/*
 * Passes the save outcome and the recognizer to the save listener; SaveGrammarTask posts this only
 * when a listener is set.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class SaveGrammarResultRunnable implements Runnable {
    final SaveGrammarTask owner;
    final boolean success;
    
    SaveGrammarResultRunnable(
            final SaveGrammarTask owner, 
            final boolean success) {
        this.owner = owner;
        this.success = success;
    }
    
    @Override
    public void run() {
        this.owner.listener.onSaved(this.owner.owner, this.success);
    }
}

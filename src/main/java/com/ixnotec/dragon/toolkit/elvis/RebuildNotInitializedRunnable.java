/*
 * Reports error code 9 to the rebuild listener, with a log line, unless a newer GrammarRebuilder
 * has replaced the one this task belongs to.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.Logger;

final class RebuildNotInitializedRunnable implements Runnable {
    final RebuildGrammarTask owner;
    
    RebuildNotInitializedRunnable(final RebuildGrammarTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (this.owner.rebuildTask != this.owner.owner.rebuilder) { return; }
        Logger.error(this.owner.owner, "Cannot load Elvis State or Grammar.  Elvis is not initialized. ");
        this.owner.listener.onError(new ElvisError(9));
    }
}

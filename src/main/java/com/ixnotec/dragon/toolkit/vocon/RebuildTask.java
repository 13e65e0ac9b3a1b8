package com.ixnotec.dragon.toolkit.vocon;

final class RebuildTask implements Runnable {

    final BaseVoconRecognizer owner;
    final BaseVoconRecognizer.GrammarBuilder state;
    final VoconRecognizer.RebuildListener listener;
    final Grammar grammar;
    final GrammarLoadParam param;

    RebuildTask(final BaseVoconRecognizer owner, final BaseVoconRecognizer.GrammarBuilder state, final VoconRecognizer.RebuildListener rebuildListener, final Grammar grammar, final GrammarLoadParam param) {
        this.owner = owner;
        this.state = state;
        this.listener = rebuildListener;
        this.grammar = grammar;
        this.param = param;
    }

    public final void run() {
        // Before initialization, nothing is loaded from the session.
        if (!this.owner.initialized) {
            this.owner.handler.post(new RebuildNotInitNotifier(this));
        }
        else {
            final String stateName = this.owner.stateName;
            this.owner.handler.post(new RebuildResultNotifier(this, this.owner.session.loadGrammar(this.owner.stateName), stateName));
        }
    }
}

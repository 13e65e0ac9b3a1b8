package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

final class RebuildResultNotifier implements Runnable {

    final RebuildTask owner;

    final Grammar grammar;

    final String name;

    RebuildResultNotifier(final RebuildTask owner, final Grammar grammar, final String name) {
        this.owner = owner;
        this.grammar = grammar;
        this.name = name;
    }

    public final void run() {
        // Results for a builder that is no longer the recognizer's current one are ignored.
        if (this.owner.state == this.owner.owner.builder) {
            // With no loaded grammar and no task grammar to build from, the rebuild fails with a
            // VoconError with code 6.
            if (this.grammar == null && this.owner.grammar == null) {
                Logger.error(this.owner.owner, "VoCon loading VoCon state from: " + this.name);
                this.owner.listener.onError(new VoconError(6));
            }
            else if (this.owner.grammar != null) {
                // The new GrammarBuilder becomes current, so later results tied to the old builder
                // fail the check above.
                this.owner.owner.builder = this.owner.owner.new GrammarBuilder(this.owner.grammar, this.grammar, this.owner.param, this.owner.listener);
                // Without a loaded grammar the builder runs rebuild(true, false), logged as a full
                // rebuild; otherwise it runs rebuild(false, true).
                if (this.grammar == null) {
                    Logger.warn(this.owner.owner, "Unable to load VoCon state from: " + this.name + ", doing a full grammar rebuild");
                    this.owner.owner.builder.rebuild(true, false);
                }
                else {
                    final BaseVoconRecognizer recognizer = this.owner.owner;
                    this.owner.owner.builder.rebuild(false, true);
                }
            }
            else {
                final BaseVoconRecognizer recognizer2 = this.owner.owner;
                // With no task grammar, the loaded grammar is adopted as the recognizer's grammar
                // and reported at once.
                this.owner.owner.grammar = this.grammar;
                this.owner.listener.onComplete(this.grammar, null);
            }
        }
    }
}

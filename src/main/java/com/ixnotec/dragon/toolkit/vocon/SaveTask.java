package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

final class SaveTask implements Runnable {

    final BaseVoconRecognizer owner;
    final VoconRecognizer.SaveListener listener;
    final Grammar grammar;

    SaveTask(final BaseVoconRecognizer owner, final VoconRecognizer.SaveListener saveListener, final Grammar grammar) {
        this.owner = owner;
        this.listener = saveListener;
        this.grammar = grammar;
    }

    public final void run() {
        // The check is on the recognizer's loaded grammar, while the grammar saved is the one
        // given to this task; with none loaded, the save fails without calling the session.
        if (this.owner.grammar == null) {
            Logger.error(this, "Error: grammar is not loaded.");
            this.owner.handler.post(new SaveFailedNotifier(this));
        }
        else {
            final boolean save = this.owner.session.save(this.owner.stateName, this.grammar);
            this.owner.handler.post(new SaveResultNotifier(this, save));
        }
    }
}

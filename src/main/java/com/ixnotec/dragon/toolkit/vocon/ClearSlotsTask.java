package com.ixnotec.dragon.toolkit.vocon;

import java.util.Iterator;

final class ClearSlotsTask implements Runnable {

    final BaseVoconRecognizer owner;

    final VoconRecognizer.RebuildListener listener;

    ClearSlotsTask(final BaseVoconRecognizer owner, final VoconRecognizer.RebuildListener rebuildListener) {
        this.owner = owner;
        this.listener = rebuildListener;
    }

    public final void run() {
        boolean b = false;
        // With no grammar, or before initialization, nothing is touched and the notifier reports
        // failure.
        if (this.owner.grammar != null && this.owner.initialized) {
            final Iterator<VoconContext> iterator = this.owner.grammar.getContexts().iterator();
            while (iterator.hasNext()) {
                final Iterator<String> iterator2 = iterator.next().getSlotIds().iterator();
                while (iterator2.hasNext()) {
                    final String s = iterator2.next();
                    // A slot the session still holds is removed first, and clearSlot is called for
                    // every slot either way.
                    if (this.owner.session.hasSlot(s)) {
                        this.owner.session.removeSlot(s);
                    }
                    this.owner.session.clearSlot(s);
                }
            }
            b = true;
        }
        this.owner.handler.post(new ClearSlotsNotifier(this, b));
    }
}

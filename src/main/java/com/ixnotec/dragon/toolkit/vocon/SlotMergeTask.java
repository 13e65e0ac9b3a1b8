package com.ixnotec.dragon.toolkit.vocon;

import java.util.ArrayList;
import java.util.Iterator;

final class SlotMergeTask implements Runnable {

    final BaseVoconRecognizer.GrammarBuilder owner;
    final Runnable callback;

    SlotMergeTask(final BaseVoconRecognizer.GrammarBuilder owner, final Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final void run() {
        // If the builder has been invalidated, the merge stops and the callback is never posted.
        synchronized (this.owner) {
            if (!this.owner.valid) {
                return;
            }
        }
        // The loop walks a copy of the source's context list rather than the list itself.
        final ArrayList list = new ArrayList(this.owner.source.getContexts().size());
        list.addAll(this.owner.source.getContexts());
        final Iterator<VoconContext> iterator = (Iterator<VoconContext>)list.iterator();
    Label_0075:
        while (iterator.hasNext()) {
            final VoconContext voconContext = iterator.next();
            final String id = voconContext.getId();
            final VoconContext contextByName = this.owner.target.getContextByName(id);
            Label_0185: {
                // A context the target already has, by id, gets the source's slot ids added, and
                // ids it already holds are skipped. For example, source context A with slots x and
                // y merged into target A holding y leaves target A with x and y.
                if (contextByName != null) {
                    final Iterator<String> iterator2 = voconContext.getSlotIds().iterator();
                    while (iterator2.hasNext()) {
                        final String s = iterator2.next();
                        if (!contextByName.addSlotId(s)) {
                            final BaseVoconRecognizer recognizer = this.owner.recognizer;
                            final StringBuilder sb = new StringBuilder("slot:");
                            sb.append(s).append(" already exists in context: ").append(contextByName.getId());
                        }
                    }
                    break Label_0185;
                }
                // A context the target lacks is added whole, together with its slots.
                this.owner.target.addContext(voconContext);
                continue Label_0075;
            }
        }
        this.owner.recognizer.fuzzyHandler.post(this.callback);
    }
}

package com.ixnotec.dragon.toolkit.vocon;

import java.util.List;

/**
 * Cleans each named item in turn on the session.
 */
final class CleanTask implements Runnable {

    final BaseVoconRecognizer owner;
    final List list;

    final VoconRecognizer.CleanListener listener;

    CleanTask(final BaseVoconRecognizer owner, final List list, final VoconRecognizer.CleanListener cleanListener) {
        this.owner = owner;
        this.list = list;
        this.listener = cleanListener;
    }

    public final void run() {
        for (final String s : (List<String>)this.list) {
            this.owner.session.cleanItem(s);
            // A notifier is posted for every item, so the listener hears onCleaned once per item,
            // and never for an empty list.
            this.owner.handler.post(new CleanNotifier(this));
        }
    }
}

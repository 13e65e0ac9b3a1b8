package com.ixnotec.dragon.toolkit.vocon;

import java.util.List;

final class WakeupCheckTask implements Runnable {

    final BaseVoconRecognizer owner;

    final VoconRecognizer.WakeupCheckListener listener;

    final List list;

    WakeupCheckTask(final BaseVoconRecognizer owner, final VoconRecognizer.WakeupCheckListener wakeupCheckListener, final List list) {
        this.owner = owner;
        this.listener = wakeupCheckListener;
        this.list = list;
    }

    public final void run() {
        // Before initialization, a not-initialized notice is posted instead and nothing is
        // measured.
        if (!this.owner.initialized) {
            this.owner.handler.post(new WakeupNotInitNotifier(this));
        } else {
            final WakeupCheckResult wakeupCheckResult = new WakeupCheckResult();
            // A one-element array is reused as an out-parameter for each measurement, and its
            // value is narrowed to int for the result.
            final long[] array = new long[1];
            for (final String s : (List<String>)this.list) {
                final VoconContext context = new VoconContext("wakeupcheck", s, 0);
                this.owner.session.measureContext(context, array);
                wakeupCheckResult.add(s, (int)array[0]);
                // Each temporary context is deleted right after it is measured.
                this.owner.session.deleteContext(context);
            }
            this.owner.handler.post(new WakeupResultNotifier(this, wakeupCheckResult));
        }
    }
}

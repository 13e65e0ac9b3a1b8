package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes recognition progress on; integer division, so 99 gives 0 and 100 gives 1.
 */
final class RecognizeProgressNotifier implements Runnable
{
    final RecognizeNotifier owner;
    final int              percent;
    
    RecognizeProgressNotifier(final RecognizeNotifier owner, final int percent) {
        this.owner = owner;
        this.percent = percent;
    }
    
    @Override
    public final void run() {
        if (this.owner.parent.session.listener != null) {
            this.owner.parent.session.listener.onUpdate(this.percent / 100);
        }
    }
}

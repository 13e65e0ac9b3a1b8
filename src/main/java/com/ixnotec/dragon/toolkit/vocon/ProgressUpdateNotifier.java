package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes on progress divided by 100; the session listener must not be null.
 */
final class ProgressUpdateNotifier implements Runnable
{
    final ProgressNotifier owner;
    final int              percent;
    
    ProgressUpdateNotifier(final ProgressNotifier owner, final int percent) {
        this.owner = owner;
        this.percent = percent;
    }
    
    @Override
    public final void run() {
        this.owner.parent.session.listener.onUpdate(this.percent / 100);
    }
}

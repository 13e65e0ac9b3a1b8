package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports error 0 to the parent's own listener.
 */
final class ProgressErrorNotifier implements Runnable
{
    final ProgressNotifier owner;
    
    ProgressErrorNotifier(final ProgressNotifier owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.parent.listener.onError(new VoconError(0));
    }
}

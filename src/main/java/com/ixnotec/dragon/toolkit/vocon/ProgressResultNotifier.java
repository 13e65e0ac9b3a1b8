package com.ixnotec.dragon.toolkit.vocon;

/**
 * Hands the finished result to the parent's listener.
 */
final class ProgressResultNotifier implements Runnable {

    final ProgressNotifier owner;

    final VoconResult result;

    ProgressResultNotifier(final ProgressNotifier owner, final VoconResult result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        this.owner.parent.listener.onResult(this.result);
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes a warning code on; the session listener must not be null.
 */
final class ProgressWarningNotifier implements Runnable
{
    final ProgressNotifier owner;
    final int              code;
    
    ProgressWarningNotifier(final ProgressNotifier owner, final int code) {
        this.owner = owner;
        this.code = code;
    }
    
    @Override
    public final void run() {
        this.owner.parent.session.listener.onWarning(new VoconWarning(this.code));
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Sends a recognizer warning code to the session listener, if there is one.
 */
final class RecognizeWarningNotifier implements Runnable
{
    final RecognizeNotifier owner;
    final int code;
    
    RecognizeWarningNotifier(final RecognizeNotifier owner, final int code) {
        this.owner = owner;
        this.code = code;
    }
    
    @Override
    public final void run() {
        if (this.owner.parent.session.listener != null) {
            this.owner.parent.session.listener.onWarning(new VoconWarning(this.code));
        }
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Raises error 15 to the compile listener once the cleanup after a failed compile is done.
 */
final class CompileCleanListener implements VoconRecognizer.CleanListener {

    final CompileNotifier owner;

    CompileCleanListener(final CompileNotifier owner) {
        this.owner = owner;
    }

    public final void onCleaned() {
        this.owner.owner.listener.onError(new VoconError(15));
    }
}

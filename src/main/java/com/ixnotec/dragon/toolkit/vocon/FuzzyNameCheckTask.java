package com.ixnotec.dragon.toolkit.vocon;

/**
 * Checks a fuzzy name on the worker and posts the result to the recognizer's handler.
 */
final class FuzzyNameCheckTask implements Runnable {

    final BaseVoconRecognizer.NativeSession owner;
    final String name;
    final String slot;

    FuzzyNameCheckTask(final BaseVoconRecognizer.NativeSession owner, final String name, final String s) {
        this.owner = owner;
        this.name = name;
        this.slot = s;
    }

    public final void run() {
        // The slot value is kept but not passed to the check.
        this.owner.recognizer.handler.post(new FuzzyNameCheckNotifier(this, this.owner.recognizer.session.checkFuzzyName(this.name)));
    }
}

/*
 * Stand-in for a VoCon notifier base (vendor class, not in the tree): ties the notifier Runnables
 * built on it to the recognition session they report to.
 */
package com.ixnotec.dragon.toolkit.vocon;

class RecognizeNotifier {
    final BaseVoconRecognizer.RecognitionSession parent;

    RecognizeNotifier(BaseVoconRecognizer.RecognitionSession parent) {
        this.parent = parent;
    }
}

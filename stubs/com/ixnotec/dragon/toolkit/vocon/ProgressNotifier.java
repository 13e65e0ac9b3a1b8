/*
 * Stand-in for a VoCon notifier base (vendor class, not in the tree): ties the notifier Runnables
 * built on it to the recognition session they report to.
 */
package com.ixnotec.dragon.toolkit.vocon;

class ProgressNotifier {
    final BaseVoconRecognizer.RecognitionSession parent;

    ProgressNotifier(BaseVoconRecognizer.RecognitionSession parent) {
        this.parent = parent;
    }
}

/*
 * Reports a finished vocabulary rebuild to the listener on the main thread; the vocabulary is the
 * one just loaded, or null after clearUserVocabulary.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RebuildListener;
import com.ixnotec.dragon.toolkit.edr.UserVocabulary;

final class RebuildCompleteTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final RebuildListener listener;
    /* package */final UserVocabulary vocabulary;

    RebuildCompleteTask(EdrRecognizerImpl outer, RebuildListener listener, UserVocabulary vocabulary) {
        this.outer = outer;
        this.listener = listener;
        this.vocabulary = vocabulary;
    }

    @Override
    public final void run() {
        // A null listener makes it a no-op.
        if (this.listener != null) {
            this.listener.onComplete(this.vocabulary);
        }
    }
}

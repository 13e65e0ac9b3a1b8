/*
 * Tells the initialize listener on the main thread whether native initialization succeeded;
 * InitializeTask posts it with the outcome of init, or false when the native libraries failed to
 * load.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.InitializeListener;

final class InitializeResultTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final InitializeListener listener;
    /* package */final EdrRecognizer recognizer;
    /* package */final boolean success;

    InitializeResultTask(EdrRecognizerImpl outer,
                         InitializeListener listener,
                         EdrRecognizer recognizer,
                         boolean success) {
        this.outer = outer;
        this.listener = listener;
        this.recognizer = recognizer;
        this.success = success;
    }

    @Override
    public final void run() {
        // A null listener skips the callback.
        if (this.listener != null) {
            this.listener.onLoaded(this.recognizer, this.success);
        }
    }
}

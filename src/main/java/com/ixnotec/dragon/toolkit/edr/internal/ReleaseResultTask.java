/*
 * Tells the release listener on the main thread that the recognizer has been released; ReleaseTask
 * posts it as its last step, after the native recognizer is deleted and currentInstance is
 * cleared.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.ReleaseListener;

final class ReleaseResultTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final ReleaseListener listener;
    /* package */final EdrRecognizerImpl recognizer;

    ReleaseResultTask(EdrRecognizerImpl outer, ReleaseListener listener, EdrRecognizerImpl recognizer) {
        this.outer = outer;
        this.listener = listener;
        this.recognizer = recognizer;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onRelease(this.recognizer);
        }
    }
}

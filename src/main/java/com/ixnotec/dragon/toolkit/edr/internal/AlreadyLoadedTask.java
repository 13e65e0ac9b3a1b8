/*
 * Delivers, on the handler it is posted to, the notice that initialization was refused because
 * another instance is still loaded; initialize posts it to the main handler with the refused
 * recognizer and the instance still held.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.InitializeListener;

final class AlreadyLoadedTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final InitializeListener listener;
    /* package */final EdrRecognizer recognizer;
    /* package */final EdrRecognizer existing;

    AlreadyLoadedTask(EdrRecognizerImpl outer,
                      InitializeListener listener,
                      EdrRecognizer recognizer,
                      EdrRecognizer existing) {
        this.outer = outer;
        this.listener = listener;
        this.recognizer = recognizer;
        this.existing = existing;
    }

    @Override
    public final void run() {
        // A null listener makes the task a no-op.
        if (this.listener != null) {
            this.listener.onInstanceAlreadyLoaded(this.recognizer, this.existing);
        }
    }
}

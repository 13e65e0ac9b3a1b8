/*
 * Tears down on the worker thread: finishes and deletes the native recognizer, drops the active
 * listener, clears the static currentInstance so another recognizer can initialize, unregisters
 * the log bridge and finally posts a ReleaseResultTask.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.ReleaseListener;

final class ReleaseTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final ReleaseListener listener;

    ReleaseTask(EdrRecognizerImpl outer, ReleaseListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Clean recognizer resources
        if (this.outer.dictationRecognizer != null) {
            // finish runs before delete, and the field is then nulled so a second release skips
            // the native calls.
            this.outer.dictationRecognizer.finish();
            this.outer.dictationRecognizer.delete();
            this.outer.dictationRecognizer = null;
        }
        synchronized (this) {
            if (this.outer.activeListener != null) {
                this.outer.activeListener = null;
            }
        }
        EdrRecognizerImpl.instanceLock.lock();
        EdrRecognizerImpl.currentInstance = null;
        EdrRecognizerImpl.instanceLock.unlock();
        LogBridge.unregister();
        if (this.listener != null) {
            this.outer.mainHandler.post(new ReleaseResultTask(this.outer, this.listener, this.outer));
        }
    }
}

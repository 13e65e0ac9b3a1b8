/*
 * Wakes the native recognizer on the worker thread after any tasks queued before it, and when a
 * listener exists posts the return code to the main handler as a WakeResultTask.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class WakeTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */ final EdrRecognizer.AwakeStateListener listener;

    WakeTask(EdrRecognizerImpl outer, EdrRecognizer.AwakeStateListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        EDRReturnCode code = this.outer.dictationRecognizer.wake();
        if (this.listener != null) {
            this.outer.mainHandler.post(new WakeResultTask(this, code));
        }
    }
}

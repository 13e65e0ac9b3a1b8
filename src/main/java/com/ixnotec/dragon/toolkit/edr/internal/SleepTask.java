/*
 * Puts the native recognizer to sleep on the worker thread, after any tasks queued before it, and
 * when a listener exists posts the return code to the main handler as a SleepResultTask.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.AwakeStateListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class SleepTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final AwakeStateListener listener;

    SleepTask(EdrRecognizerImpl outer, AwakeStateListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        EDRReturnCode code = this.outer.dictationRecognizer.sleep();
        if (this.listener != null) {
            this.outer.mainHandler.post(new SleepResultTask(this, code));
        }
    }
}

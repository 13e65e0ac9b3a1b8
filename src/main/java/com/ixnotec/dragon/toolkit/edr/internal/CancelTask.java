/*
 * Runs on the worker thread to cancel the native recognition, report a failing return code to the
 * current recognition listener, and drop that listener so no more audio is forwarded. It then
 * wakes the caller blocked in runAndWait by storing the code and setting done under the shared
 * lock.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class CancelTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final EdrRecognizerImpl recognizer;
    /* package */final boolean notifyOnError;

    CancelTask(EdrRecognizerImpl outer, EdrRecognizerImpl recognizer) {
        this.outer = outer;
        this.recognizer = recognizer;
        // Always true here, so a failed cancel is reported to any active listener.
        this.notifyOnError = true;
    }

    @Override
    public final void run() {
        EDRReturnCode retCode = this.outer.dictationRecognizer.cancelRecognition();
        synchronized (this.recognizer) {
            if ((this.notifyOnError) && (this.outer.activeListener != null) &&
                (retCode != EDRReturnCode.EDRRETURNCODE_SUCCESS)) {
                this.outer.activeListener.notifyError(retCode);
            }
            // remove any audio forwarder
            this.outer.activeListener = null;
        }

        this.outer.lock.lock();
        try {
            if (this.outer.pendingTask != this) {
                // no longer the task being waited for
                return;
            }
            this.outer.done = true;
            this.outer.returnCode = retCode;
            this.outer.condition.signal();
        } finally {
            this.outer.lock.unlock();
        }
    }
};

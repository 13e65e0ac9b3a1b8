package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

/**
 * Stops audio intake on the worker. When posted through runAndWait, it also wakes the caller.
 */
final class StopTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final EdrRecognizerImpl recognizer;
    /* package */final boolean notifyOnError;

    StopTask(EdrRecognizerImpl outer, EdrRecognizerImpl recognizer, boolean notifyOnError) {
        this.outer = outer;
        this.recognizer = recognizer;
        // False for internal stops such as end of speech, dropped frames and a closed source, so
        // their failures are not reported.
        this.notifyOnError = notifyOnError;
    }

    @Override
    public final void run() {
        EDRReturnCode retCode = this.outer.dictationRecognizer.stopRecognition();
        synchronized (this.recognizer) {
            // notify only if our active listener is still active
            if ((this.notifyOnError) && (this.outer.activeListener != null) &&
                (retCode != EDRReturnCode.EDRRETURNCODE_SUCCESS)) {
                this.outer.activeListener.notifyError(retCode);
            }
            // don't reset to null the activeListener since we are waiting for results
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
}

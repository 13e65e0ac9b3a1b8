/*
 * Starts a native recognition on the worker thread for startRecognition's runAndWait call. It
 * installs a fresh RecognizerListener as activeListener, starts the native recognizer with or
 * without parameters, reports and clears the listener on failure, and then, if still pendingTask,
 * stores the code and signals the waiting caller.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringMap;

final class StartRecognitionTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final EdrRecognizerImpl recognizer;
    /* package */final RecognitionListener listener;
    /* package */final StringMap map;

    StartRecognitionTask(EdrRecognizerImpl outer,
                         EdrRecognizerImpl recognizer,
                         RecognitionListener listener,
                         StringMap map) {
        this.outer = outer;
        this.recognizer = recognizer;
        this.listener = listener;
        this.map = map;
    }

    @Override
    public final void run() {
        // The new listener replaces any older one, so audio still arriving for a previous
        // recognition is dropped by that listener's chunksAvailable check.
        synchronized (this.recognizer) {
            this.outer.activeListener = new EdrRecognizerImpl.RecognizerListener(this.recognizer, this.listener);
        }

        EDRReturnCode retCode = EDRReturnCode.EDRRETURNCODE_FAILED;
        // The parameter map serves a single start and is deleted right after it, so this task must
        // not be run twice.
        if (this.map != null) {
            retCode = this.outer.dictationRecognizer.startRecognition(map, this.outer.activeListener);
            this.map.delete();
        } else {
            retCode = this.outer.dictationRecognizer.startRecognition(this.outer.activeListener);
        }

        synchronized (this.recognizer) {
            if ((this.outer.activeListener != null) && (retCode != EDRReturnCode.EDRRETURNCODE_SUCCESS)) {
                // Error happens, remove activeListener to prevent any audio forwarding in the future
                this.outer.activeListener.notifyError(retCode);
                this.outer.activeListener = null;
            }
        }

        // Signalling only after activeListener is settled lets startRecognition connect the source
        // to a listener that survived the start.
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

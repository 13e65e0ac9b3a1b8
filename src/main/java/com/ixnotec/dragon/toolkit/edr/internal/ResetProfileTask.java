/*
 * Resets the speaker profile in the native recognizer on the worker thread and, if a listener was
 * given, posts the return code to the main handler as a ResetProfileResultTask.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class ResetProfileTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */ final EdrRecognizer.ProfileListener listener;

    ResetProfileTask(EdrRecognizerImpl outer, EdrRecognizer.ProfileListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        EDRReturnCode code = this.outer.dictationRecognizer.resetSpeakerProfile();
        if (this.listener != null) {
            this.outer.mainHandler.post(new ResetProfileResultTask(this, code));
        }
    }
}

/*
 * Reports a generic failed return code to a recognition listener on the main thread;
 * startRecognition posts it when it refuses the audio format.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class ErrorNotifyTask implements Runnable {
    /* package */ final EdrRecognizerImpl outer;
    /* package */ final EdrRecognizer.RecognitionListener listener;

    ErrorNotifyTask(EdrRecognizerImpl outer,
                    EdrRecognizer.RecognitionListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The listener must be non-null; startRecognition posts this task only when it is.
        this.listener.onError(new EdrReturnCodeError(EDRReturnCode.EDRRETURNCODE_FAILED));
    }
}

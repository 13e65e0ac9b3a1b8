/*
 * Delivers a failed return code from starting, stopping or cancelling recognition to the
 * recognition listener on the main thread, wrapped in an EdrReturnCodeError;
 * RecognizerListener.notifyError posts it only for non-success codes.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class RecognitionErrorTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final RecognitionListener listener;
    /* package */final EDRReturnCode code;

    RecognitionErrorTask(EdrRecognizerImpl outer, RecognitionListener listener, EDRReturnCode code) {
        this.outer = outer;
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onError(new EdrReturnCodeError(this.code));
        }
    }
}

/*
 * Wraps a failing native return code in an EdrReturnCodeError and hands it to the rebuild listener
 * on the main thread; the load and clear vocabulary tasks post it whenever a phase fails.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RebuildListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class RebuildErrorTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final RebuildListener listener;
    /* package */final EDRReturnCode code;

    RebuildErrorTask(EdrRecognizerImpl outer, RebuildListener listener, EDRReturnCode code) {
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

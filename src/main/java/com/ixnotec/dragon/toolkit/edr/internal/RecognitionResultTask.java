/*
 * Passes one recognition result to the listener on the main thread; RecognizerListener posts one
 * per results event and a final empty ChoiceResult when recognition ends, so listeners see results
 * in posting order.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.RecognitionListener;
import com.ixnotec.dragon.toolkit.edr.EdrResult;

final class RecognitionResultTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final RecognitionListener listener;
    /* package */final EdrResult result;

    RecognitionResultTask(EdrRecognizerImpl outer, RecognitionListener listener, EdrResult result) {
        this.outer = outer;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onResult(this.result);
        }
    }
}

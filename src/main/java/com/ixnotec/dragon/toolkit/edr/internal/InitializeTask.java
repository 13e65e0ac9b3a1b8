/*
 * Runs on the worker thread to create the native DictationRecognizer and initialize it from the
 * config's parameters, then posts an InitializeResultTask with the outcome to the main handler. A
 * failed init clears the static currentInstance so a new initialize can claim it.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.EdrConfig;
import com.ixnotec.dragon.toolkit.edr.EdrRecognizer.InitializeListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.DictationRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class InitializeTask implements Runnable {

    /* package */final EdrRecognizerImpl outer;
    /* package */final EdrRecognizerImpl recognizer;
    /* package */final InitializeListener listener;
    /* package */final EdrConfig config;

    InitializeTask(EdrRecognizerImpl outer, EdrRecognizerImpl recognizer, InitializeListener listener,
            EdrConfig config) {
        this.outer = outer;
        this.recognizer = recognizer;
        this.listener = listener;
        this.config = config;
    }

    @Override
    public final void run() {
        final boolean success;
        // Without the native libraries no native object is created, and failure is reported at
        // once.
        if (!EdrRecognizerImpl.loaded) {
            success = false;
            this.outer.mainHandler.post(new InitializeResultTask(this.outer, this.listener, this.recognizer, success));
        } else {
            // The log bridge is registered before any native object is made; ReleaseTask
            // unregisters it.
            EdrRecognizerImpl.logBridge.register();
            this.outer.dictationRecognizer = new DictationRecognizer();

            // The cast requires config to be a RecognizerConfig, which initialize already assumed.
            RecognizerConfig impl = (RecognizerConfig) this.config;
            final EDRReturnCode returnCode = this.outer.dictationRecognizer.init(impl.getParams());
            success = (returnCode == EDRReturnCode.EDRRETURNCODE_SUCCESS);
            if (!success) {
                EdrRecognizerImpl.instanceLock.lock();
                EdrRecognizerImpl.currentInstance = null;
                EdrRecognizerImpl.instanceLock.unlock();
            }
            if (this.listener != null) {
                this.outer.mainHandler.post(new InitializeResultTask(this.outer, this.listener, this.recognizer,
                        success));
            }
        }
    }
}

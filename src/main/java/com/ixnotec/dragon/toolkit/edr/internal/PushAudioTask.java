/*
 * Runs on the worker thread to hand one chunk of 16-bit samples to the native recognizer through
 * edr.JNIPushShortAudio; RecognizerListener posts one task per non-empty chunk.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.edr;

final class PushAudioTask implements Runnable {
    /* package */final EdrRecognizerImpl outer;
    /* package */final short[] audioShorts;

    PushAudioTask(EdrRecognizerImpl outer, short[] audioShorts) {
        this.outer = outer;
        this.audioShorts = audioShorts;
    }

    @Override
    public final void run() {
        edr.JNIPushShortAudio(this.outer.dictationRecognizer, this.audioShorts);
    }
}

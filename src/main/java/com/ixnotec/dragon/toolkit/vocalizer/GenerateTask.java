/*
 * Runs one speech job's native synthesis on the worker thread, passing the source's settings and a
 * listener that forwards chunks to the main thread.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class GenerateTask implements Runnable {
    final AbstractVocalizer vocalizer;
    final TtsAudioSource source;

    GenerateTask(AbstractVocalizer vocalizer, TtsAudioSource source) {
        this.vocalizer = vocalizer;
        this.source = source;
    }

    @Override
    public final void run() {
        // speak blocks the worker until synthesis ends; if it returns false, the job is cancelled
        // from the main thread.
        if (!this.vocalizer.nativeVocalizer.speak(this.source.text, this.source.persistent, this.source.frequencyKhz, this.source.speechRate, this.source.pitch, this.source.volume, new SpeakListenerImpl(this))) {
            this.vocalizer.mainHandler.post(new CancelTask(this));
        }
    }
}

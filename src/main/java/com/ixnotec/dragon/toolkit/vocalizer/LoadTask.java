/*
 * Creates the native engine on the worker thread from the config's language, voice, frequency code
 * and gender, then posts the result to the main handler; LoadCallbackTask treats null as failure.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class LoadTask implements Runnable {
    final AbstractVocalizer vocalizer;
    final VocalizerConfig config;
    final Vocalizer.LoadListener listener;

    LoadTask(AbstractVocalizer vocalizer, VocalizerConfig config, Vocalizer.LoadListener listener) {
        this.vocalizer = vocalizer;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.mainHandler.post(new LoadCallbackTask(this, this.vocalizer.nativeVocalizer.create(this.config.language, this.config.voice, this.config.frequency, this.config.gender)));
    }
}

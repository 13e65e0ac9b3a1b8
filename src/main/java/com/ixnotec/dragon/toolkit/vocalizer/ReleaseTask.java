/*
 * Destroys the native engine on the worker thread, then posts the release callback only when a
 * listener was given, so ReleaseCallbackTask needs no null check.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class ReleaseTask implements Runnable {
    final AbstractVocalizer vocalizer;
    final Vocalizer.ReleaseListener listener;

    ReleaseTask(AbstractVocalizer vocalizer, Vocalizer.ReleaseListener listener) {
        this.vocalizer = vocalizer;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.nativeVocalizer.destroy();
        if (this.listener != null) {
            this.vocalizer.mainHandler.post(new ReleaseCallbackTask(this));
        }
    }
}

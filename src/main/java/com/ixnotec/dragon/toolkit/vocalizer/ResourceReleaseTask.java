/*
 * Unloads a named resource from the native engine on the worker thread, then always posts the
 * completion callback to the main handler, even when no listener was given.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class ResourceReleaseTask implements Runnable {
    final AbstractVocalizer vocalizer;
    final Vocalizer.ResourceReleaseListener listener;
    final String fileName;

    ResourceReleaseTask(AbstractVocalizer vocalizer, String fileName, Vocalizer.ResourceReleaseListener listener) {
        this.vocalizer = vocalizer;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.nativeVocalizer.releaseResource(this.fileName);
        this.vocalizer.mainHandler.post(new ResourceReleaseCallbackTask(this));
    }
}

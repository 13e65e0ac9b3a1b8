/*
 * Loads a named resource with its MIME type into the native engine on the worker thread, then
 * posts the boolean outcome to the main handler, where ResourceLoadCallbackTask hands it to the
 * listener.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class ResourceLoadTask implements Runnable {
    final AbstractVocalizer vocalizer;
    final Vocalizer.ResourceLoadListener listener;
    final String fileName;
    final String mimeType;

    ResourceLoadTask(AbstractVocalizer vocalizer, String fileName, String mimeType, Vocalizer.ResourceLoadListener listener) {
        this.vocalizer = vocalizer;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.vocalizer.mainHandler.post(new ResourceLoadCallbackTask(this, this.vocalizer.nativeVocalizer.loadResource(this.fileName, this.mimeType)));
    }
}

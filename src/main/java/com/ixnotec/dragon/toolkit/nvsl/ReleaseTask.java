/*
 * Unloads the engine if a config is loaded and clears configLoaded. It then runs a further release
 * step on NVSLIdentifierBase and reports onReleased to the listener on the main handler.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class ReleaseTask implements Runnable {
    final NVSLIdentifierBase identifier;
    final NVSLIdentifier.ReleaseListener listener;

    ReleaseTask(NVSLIdentifierBase identifier, NVSLIdentifier.ReleaseListener listener) {
        this.identifier = identifier;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.identifier.configLoaded) {
            this.identifier.engine.unload();
        }
        // configLoaded is cleared unconditionally, so running the task again skips unload.
        this.identifier.configLoaded = false;
        NVSLIdentifierBase.access$5200(this.identifier);
        if (this.listener != null) {
            this.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    ReleaseTask.this.listener.onReleased(ReleaseTask.this.identifier);
                }
            });
        }
    }
}

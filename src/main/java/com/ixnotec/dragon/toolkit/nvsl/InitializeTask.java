/*
 * Loads the engine with a config and reports the result on the main handler. configLoaded is set
 * only when the load succeeds, so a failed load leaves it as it was. The listener, if there is
 * one, receives onLoaded with the identifier and the result.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class InitializeTask implements Runnable {
    final NVSLIdentifierBase identifier;
    final NVSLConfig config;
    final NVSLIdentifier.InitializeListener listener;

    InitializeTask(NVSLIdentifierBase identifier, NVSLConfig config, NVSLIdentifier.InitializeListener listener) {
        this.identifier = identifier;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // loaded is final so that the posted Runnable can capture it.
        final boolean loaded = this.identifier.engine.load(this.config);
        if (loaded) {
            this.identifier.configLoaded = true;
        }
        if (this.listener != null) {
            this.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    InitializeTask.this.listener.onLoaded(InitializeTask.this.identifier, loaded);
                }
            });
        }
    }
}

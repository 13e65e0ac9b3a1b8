package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

final class PreloadContextTask implements Runnable {

    final BaseVoconRecognizer owner;

    final VoconContext context;

    final VoconRecognizer.PreloadContextListener listener;

    PreloadContextTask(final BaseVoconRecognizer owner, final VoconContext context, final VoconRecognizer.PreloadContextListener preloadContextListener) {
        this.owner = owner;
        this.context = context;
        this.listener = preloadContextListener;
    }

    public final void run() {
        boolean b = true;
        // An already loaded context counts as success without any session call.
        if (!this.context.isLoaded()) {
            // Only a FATAL result counts as failure; the context is then deleted again and marked
            // unloaded.
            if (NativeVocon.ContextError.FATAL == this.owner.session.createContext(this.context)) {
                Logger.error(this, "Unable to create context: " + this.context.getId());
                this.owner.session.deleteContext(this.context);
                this.context.setLoaded(false);
                b = false;
            }
            else {
                // Accuracy is taken from the ParamSpecs context setting before the context is
                // marked loaded.
                this.owner.setAccuracy(this.context, ParamSpecs.Ctx.ACCURACY.value.intValue());
                this.context.setLoaded(true);
            }
        }
        this.owner.handler.post(new PreloadContextNotifier(this, b));
    }
}

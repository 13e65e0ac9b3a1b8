package com.ixnotec.dragon.toolkit.vocon;

/**
 * Frees a context's native resources only if it was loaded, so running it twice does nothing more.
 */
final class ContextDeleteTask implements Runnable {

    final BaseVoconRecognizer owner;

    final VoconContext context;

    ContextDeleteTask(final BaseVoconRecognizer owner, final VoconContext context) {
        this.owner = owner;
        this.context = context;
    }

    public final void run() {
        if (this.context.isLoaded()) {
            this.owner.session.deleteContext(this.context);
            this.context.setLoaded(false);
        }
    }
}

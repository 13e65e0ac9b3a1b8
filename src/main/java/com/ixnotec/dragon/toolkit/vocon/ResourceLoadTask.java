package com.ixnotec.dragon.toolkit.vocon;

/**
 * Loads a named resource on the session and posts whether it worked.
 */
final class ResourceLoadTask implements Runnable {

    final BaseVoconRecognizer owner;
    final String name;

    final VoconRecognizer.ResourceLoadListener listener;

    ResourceLoadTask(final BaseVoconRecognizer owner, final String name, final VoconRecognizer.ResourceLoadListener resourceLoadListener) {
        this.owner = owner;
        this.name = name;
        this.listener = resourceLoadListener;
    }

    public final void run() {
        final boolean loadResource = this.owner.session.loadResource(this.name);
        this.owner.handler.post(new ResourceLoadNotifier(this, loadResource));
    }
}

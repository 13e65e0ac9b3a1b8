package com.ixnotec.dragon.toolkit.vocon;

/**
 * Releases a named resource; the listener is told every time, since there is no result to check.
 */
final class ResourceReleaseTask implements Runnable {

    final BaseVoconRecognizer owner;
    final String name;

    final VoconRecognizer.ResourceReleaseListener listener;

    ResourceReleaseTask(final BaseVoconRecognizer owner, final String name, final VoconRecognizer.ResourceReleaseListener resourceReleaseListener) {
        this.owner = owner;
        this.name = name;
        this.listener = resourceReleaseListener;
    }

    public final void run() {
        this.owner.session.releaseResource(this.name);
        this.owner.handler.post(new ResourceReleaseNotifier(this));
    }
}

package com.ixnotec.dragon.toolkit.vocon;

/**
 * Passes the resource load result on to the listener, if there is one.
 */
final class ResourceLoadNotifier implements Runnable {

    final ResourceLoadTask owner;
    final boolean loaded;

    ResourceLoadNotifier(final ResourceLoadTask owner, final boolean loaded) {
        this.owner = owner;
        this.loaded = loaded;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onLoaded(this.owner.owner, this.loaded);
        }
    }
}

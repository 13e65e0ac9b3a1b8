/*
 * Passes a resource load result to the optional listener on the main thread; with no listener the
 * result is dropped.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class ResourceLoadCallbackTask implements Runnable {
    final ResourceLoadTask owner;
    final boolean success;

    ResourceLoadCallbackTask(ResourceLoadTask owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onLoaded(this.owner.vocalizer, this.success);
        }
    }
}

/*
 * Tells the optional listener on the main thread that a resource release finished; a null listener
 * makes it a no-op.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class ResourceReleaseCallbackTask implements Runnable {
    final ResourceReleaseTask owner;

    ResourceReleaseCallbackTask(ResourceReleaseTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onReleased(this.owner.vocalizer);
        }
    }
}

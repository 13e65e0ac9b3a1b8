/*
 * Runs on the main handler to cancel the job whose native speak call failed in GenerateTask.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

final class CancelTask implements Runnable {
    final GenerateTask owner;

    CancelTask(GenerateTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.source.cancel();
    }
}

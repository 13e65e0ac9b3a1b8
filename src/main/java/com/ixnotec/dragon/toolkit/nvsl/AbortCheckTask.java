/*
 * Aborts a running check by finishing the check task with true and then reporting an NVSLError
 * with code 3 through CheckTask.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class AbortCheckTask implements Runnable {
    final NVSLIdentifierBase.CheckTask checkTask;

    AbortCheckTask(NVSLIdentifierBase.CheckTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public final void run() {
        this.checkTask.finish(true);
        NVSLIdentifierBase.CheckTask.access$4200(this.checkTask, new NVSLError(3));
    }
}

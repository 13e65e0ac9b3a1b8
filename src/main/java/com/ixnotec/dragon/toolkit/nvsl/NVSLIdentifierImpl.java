/*
 * Supplies NVSLIdentifierBase with a worker handler and shares one WorkerThread among instances.
 * obtainHandler starts the thread on first use and counts each call. release decrements that count
 * only for instances built without a handler. When the count reaches zero, release stops the
 * thread.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

final class NVSLIdentifierImpl extends NVSLIdentifierBase {
    // Shared by all instances created without their own handler.
    private static WorkerThread sharedWorkerThread;
    private static int sharedUserCount;
    private boolean released;
    private final boolean ownsWorkerThread;

    public NVSLIdentifierImpl(FileManager fileManager) {
        this(fileManager, null);
    }

    public NVSLIdentifierImpl(FileManager fileManager, Handler handler) {
        super(fileManager, handler);
        ArgumentChecks.checkArgNotNull("fileManager", fileManager);
        // Only release reads this flag; obtainHandler counts every call whatever the flag holds.
        this.ownsWorkerThread = handler == null;
    }

    @Override
    protected final Handler obtainHandler() {
        if (sharedWorkerThread == null) {
            WorkerThread worker = new WorkerThread("com.ixnotec.dragon.toolkit.nvsl.NVSLIdentifierImpl");
            worker.start();
            sharedWorkerThread = worker;
        }
        // The count rises with every call, so two calls leave it at 2 and two matching releases
        // bring it back to 0.
        sharedUserCount++;
        return sharedWorkerThread.getHandler();
    }

    @Override
    public final void release() {
        // The released flag makes a second call do nothing, so the shared count is never
        // decremented twice by one instance.
        if (!this.released) {
            this.released = true;
            super.release();
            if (this.ownsWorkerThread) {
                sharedUserCount--;
                // The last user stops the thread and clears the field, so a later obtainHandler
                // starts a fresh thread.
                if (sharedUserCount == 0) {
                    sharedWorkerThread.stop();
                    sharedWorkerThread = null;
                }
            }
        }
    }
}

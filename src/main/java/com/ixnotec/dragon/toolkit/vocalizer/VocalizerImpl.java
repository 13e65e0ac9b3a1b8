/*
 * Concrete vocalizer that chooses the native engine from the Engine value and, when no worker
 * handler is supplied, owns a WorkerThread for native work.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

final class VocalizerImpl extends AbstractVocalizer {
    /**
     * Assigned by getWorkerThreadHandler during the superclass constructor; it must keep no
     * initializer, or that assignment would be overwritten with null.
     */
    private WorkerThread workerThread;

    public VocalizerImpl(Engine engine, FileManager fileManager, Handler workerThreadHandler) {
        // Engine.VOCALIZER_EXPRESSIVE selects the expressive native implementation; any other
        // value, including null, selects the automotive one.
        super(engine == Engine.VOCALIZER_EXPRESSIVE ? new NativeVocalizerExpressiveImpl(fileManager) : new NativeVocalizerAutomotiveImpl(fileManager), workerThreadHandler);
        ArgumentChecks.checkArgument("fileManager", fileManager);
    }

    public VocalizerImpl(Engine engine, FileManager fileManager) {
        this(engine, fileManager, null);
    }

    @Override
    public final void release() {
        super.release();
        // The thread exists only when this instance created it because no handler was supplied.
        if (this.workerThread != null) {
            this.workerThread.stop();
            this.workerThread = null;
        }
    }

    @Override
    protected final Handler getWorkerThreadHandler() {
        this.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.vocalizer.VocalizerImpl");
        this.workerThread.start();
        return this.workerThread.getHandler();
    }
}

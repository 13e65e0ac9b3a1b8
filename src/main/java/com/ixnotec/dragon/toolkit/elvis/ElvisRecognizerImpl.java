/*
 * Native-backed recognizer whose tasks run on one static WorkerThread shared across instances.
 * createHandler starts the thread on first use and counts each call. Releasing an instance built
 * without a Handler decrements that count and stops the thread when the count reaches zero, so a
 * later createHandler starts a new thread.
 */
package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

/**
 * Concrete instance of {@link AbstractElvisRecognizer}.
 * 
 * <p>
 * Uses a shared worker thread to manage processing.  The worker thread is 
 * stopped on release if no Handler was provided
 * </p>
 */
final class ElvisRecognizerImpl extends AbstractElvisRecognizer {
    
    public ElvisRecognizerImpl(FileManager fileManager) {
        this(fileManager, null);
    }
    
    public ElvisRecognizerImpl(FileManager fileManager, Handler handler) {
        super(new NativeElvisImpl(fileManager), handler);
        ArgumentChecks.checkNotNull("fileManager", fileManager);
        // Only instances created without a caller Handler take part in the shared thread's release
        // counting.
        this.ownsWorkerThread = handler == null;
    }
    
    @Override
    protected final Handler createHandler() {
        if (ElvisRecognizerImpl.workerThread == null) {
            WorkerThread wt = new WorkerThread(ElvisRecognizerImpl.class.getName());
            wt.start();
            ElvisRecognizerImpl.workerThread = wt;
        }
        
        ElvisRecognizerImpl.instanceCount += 1;
        return ElvisRecognizerImpl.workerThread.getHandler();
    }
    
    @Override
    public final void release(){
        // This guard makes release idempotent, so the shared count is decremented at most once per
        // instance.
        if (this.released) { return; }
        this.released = true;
        
        super.release();
        
        if (this.ownsWorkerThread){
            ElvisRecognizerImpl.instanceCount -= 1;
            if (ElvisRecognizerImpl.instanceCount == 0) {
                ElvisRecognizerImpl.workerThread.stop();
                ElvisRecognizerImpl.workerThread = null;
            }
        }
    }
    
    
    private boolean released;
    private final boolean ownsWorkerThread;
    
    private static WorkerThread workerThread;
    private static int instanceCount;
}

package com.ixnotec.dragon.toolkit.util;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.MessageHandler;

/**
 * The purpose of this class is to create a background thread that will be used to run background tasks.
 * <br>
 * The underlying background thread will not stop until {@link #stop()} is called.
 * <br>
 * Typical usage:
 * <br>
 * <code>
 * // create and start a worker thread
 * WorkerThread thread = new WorkerThread();
 * thread.start();
 * ...
 * // send tasks to the worker thread
 * thread.getHandler().post(doSomething);
 * ...
 * // stop the worker thread
 * thread.stop();
 * </code>
 */
public class WorkerThread
{
    /**
     * Package-private so code in this package can reach the handler directly.
     */
    final MessageHandler handler;
    private final Thread thread;

    /**
     * This is a convenience constructor.
     */
    public WorkerThread()
    {
        this("com.ixnotec.dragon.toolkit.util.WorkerThread");
    }

    /**
     * Creates a new worker thread.
     * @param name name of the thread.
     */
    public WorkerThread(String name)
    {
        ArgumentChecks.checkNotNull("threadName", name);
        
        this.handler = new MessageHandler();
        // The thread is built here but does not run until start() is called.
        this.thread = new Thread(new Runnable() {
            @Override
                public final void run()
                {
                    // The looper must be prepared on this thread before the handler binds to it,
                    // and loop() blocks until quit.
                    Looper.prepare();
                    handler.initialize();
                    Looper.loop();
                }
        }, name);
    }

    /**
     * Starts the underlying thread that will never die until {@link #stop()} is called.
     */
    public void start()
    {
        this.thread.start();
    }

    /**
     * Stops the worker thread.
     */
    public void stop()
    {
        // Quitting is posted as a task, so work already queued runs first and the looper is quit
        // on its own thread.
        this.handler.post(new Runnable() {
            @Override
                public final void run()
                {
                	Looper.myLooper().quit();
                }
        });
    }

    /**
     * Returns the handler.
     * Use this handler to send work to this worker thread.
     * @return the handler.
     */
    public Handler getHandler() {
        return this.handler;
    }

    public Thread getThread() {
        return this.thread;
    }
}

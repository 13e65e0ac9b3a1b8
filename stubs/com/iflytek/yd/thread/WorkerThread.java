/*
 * Stand-in for the speech stack's worker thread base WorkerThread (vendor class, not in the tree): a
 * thread whose loop (threadProc) runs while `running` is set, with the stop, pause and sleep helpers
 * its subclasses call.
 */
package com.iflytek.yd.thread;

public abstract class WorkerThread extends Thread {
    protected volatile boolean running;

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    @Override
    public final void run() {
        try {
            threadProc();
        } finally {
            running = false;
        }
    }

    /** The thread's loop; it returns once `running` is cleared. */
    protected abstract void threadProc();

    public boolean isRunning() {
        return running;
    }

    /** Clears `running`, wakes the loop and waits up to waitMs (0: no wait) for it to end. */
    public void stopThread(int waitMs) {
        running = false;
        interrupt();
        if (waitMs > 0 && Thread.currentThread() != this) {
            try {
                join(waitMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected void pause(int ms) {
        sleepSafely(ms);
    }

    protected void sleepSafely(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            interrupt();
        }
    }
}

/*
 * Starts a minimum-priority thread that prepares a Looper and runs its loop, blocking the
 * constructor until that Looper exists so other threads can post work to it through getLooper.
 */
package com.daldatec.util;

import android.os.Looper;

/**
 * This Thread is running with a Looper, and provides a Looper for other
 * threads.
 */
public class LooperThread implements Runnable {
    private Looper looper;
    private final Object lock = new Object();

    public LooperThread(String threadName) {
        Thread t = new Thread(null, this, threadName);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

        // Waits until run() has set looper. The loop re-checks the field after every wakeup, and
        // an interrupt is swallowed so that waiting continues.
        synchronized (lock) {
            while (looper == null) {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public Looper getLooper() {
        return looper;
    }

    @Override
    public void run() {
        // Preparing and publishing the Looper under the lock lets the waiting constructor see it.
        // loop() is called after the lock is released because it does not return until quit.
        synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        Looper.loop();
    }

    public void quit() {
        looper.quit();
    }

}

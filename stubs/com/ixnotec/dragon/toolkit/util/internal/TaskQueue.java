/*
 * Stand-in for the toolkit's task queue (vendor class, not in the tree): runs the enqueued tasks one
 * after another on a thread of its own until stop().
 */
package com.ixnotec.dragon.toolkit.util.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TaskQueue");
        t.setDaemon(true);
        return t;
    });

    public void enqueue(Runnable task) {
        if (!executor.isShutdown())
            executor.execute(task);
    }

    public void post(Runnable task) {
        enqueue(task);
    }

    public void stop() {
        executor.shutdown();
    }
}

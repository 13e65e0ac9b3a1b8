/*
 * Starts AsyncTasks on a thread pool where the API allows it. Below API 11 it calls execute().
 * Otherwise it uses a shared cached thread pool when the manufacturer is "Meizu", and
 * AsyncTask.THREAD_POOL_EXECUTOR on other devices.
 */
package com.daldatec.util;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    public TaskExecutor() {
    }

    /**
     * Cached pool created once when the class loads; it adds threads on demand and reuses idle
     * ones.
     */
    public static Executor threadPool = null;

    static {
        threadPool = Executors.newCachedThreadPool();
    }

    public static final void execute(AsyncTask task) {
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            if (Build.MANUFACTURER.equals("Meizu"))
                task.executeOnExecutor(threadPool);
            else
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

}

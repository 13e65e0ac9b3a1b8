/*
 * Lazily created singleton wrapping one cached thread pool, which reuses idle threads and creates
 * new ones as tasks arrive.
 */
package com.baidu.wearsdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor
{
	private ExecutorService executor;

	private TaskExecutor()
	{
		executor = Executors.newCachedThreadPool();
	}

	private static TaskExecutor instance = null;

	public synchronized static TaskExecutor getInstance()
	{
		if (instance == null)
		{
			instance = new TaskExecutor();
		}

		return instance;
	}

	public synchronized void execute(Thread thread)
	{
		// Submissions after a shutdown are silently dropped.
		if (executor != null && !executor.isShutdown())
		{
			executor.execute(thread);
		}
	}
}

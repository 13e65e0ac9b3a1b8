package com.talletia.statistics.sdk.offline;

import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.obj.StatisObj;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class InfoRouter {
	private Queue<StatisObj> queue;
	private static InfoRouter instance = null;

	private static InfoRouter$WriteThread writeThread;
	static Object notifier;
	static InfoRouter$STATUS status;
	private final long DSITANCE = 1L;
	private static int MAX_Q = 100;
	private int beQueue = 0;

	private InfoRouter() {
		queue = new ConcurrentLinkedQueue<StatisObj>();
	}

	/**
	 * The first call starts the daemon writer thread and creates the notifier, so insert must only
	 * be reached through getInstance.
	 */
	public static synchronized InfoRouter getInstance() {
		if (instance == null) {
			instance = new InfoRouter();
			writeThread = new InfoRouter$WriteThread(instance);
			notifier = new Object();
			status = InfoRouter$STATUS.READY;
			writeThread.setDaemon(true);
			writeThread.start();
		}
		return instance;
	}

	/**
	 * Queues the object for the writer thread; drops it when the queue is full.
	 */
	public boolean insert(StatisObj obj) {
		if (queue.size() < MAX_Q) {
			queue.offer(obj);
			Log.i("insert ok");
		} else {
			beQueue++;
			Log.i("quene big =" + beQueue);
		}
		// Wakes the writer thread in case it is waiting on an empty queue.
		synchronized (notifier) {
			notifier.notify();
		}
		return true;
	}

	/**
	 * Returns null on an empty queue; the writer thread then waits for the next insert.
	 */
	public synchronized StatisObj get() {
		Log.i("get");
		if (queue.isEmpty()) {
			Log.i("insert null");
			return null;
		}
		return queue.poll();
	}

}

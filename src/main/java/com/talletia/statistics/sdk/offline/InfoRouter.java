/*
 * Decouples callers from database writes: insert puts records on a bounded concurrent queue and
 * wakes one daemon writer thread, which polls them one at a time and hands each to the matching
 * ActionManager method. The singleton, the thread, the notifier lock and the status are all
 * created together on the first getInstance call, so insert must be reached through getInstance.
 * The thread starts in READY, sleeps one second, switches to OK, and then drains the queue,
 * waiting on the notifier whenever the queue is empty.
 */
package com.talletia.statistics.sdk.offline;

import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.obj.EventsObj;
import com.talletia.statistics.sdk.obj.PvObj;
import com.talletia.statistics.sdk.obj.StatisObj;
import com.talletia.statistics.sdk.obj.UseTimesObj;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class InfoRouter {
	private Queue<StatisObj> queue;
	private static InfoRouter instance = null;

	private static InfoRouter.WriteThread writeThread;
	static Object notifier;
	static InfoRouter.STATUS status;
	private final long DSITANCE = 1L;
	private static int MAX_Q = 100;
	private int beQueue = 0;

	private InfoRouter() {
		queue = new ConcurrentLinkedQueue<StatisObj>();
	}

	public static synchronized InfoRouter getInstance() {
		if (instance == null) {
			instance = new InfoRouter();
			writeThread = new InfoRouter.WriteThread(instance);
			notifier = new Object();
			status = InfoRouter.STATUS.READY;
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
			// beQueue counts dropped records; it only grows and is only logged.
			beQueue++;
			Log.i("quene big =" + beQueue);
		}
		// Notifies even when the object was dropped, and always returns true, so callers cannot
		// tell a drop from a queued record.
		synchronized (notifier) {
			notifier.notify();
		}
		return true;
	}

	public synchronized StatisObj get() {
		Log.i("get");
		if (queue.isEmpty()) {
			Log.i("insert null");
			return null;
		}
		return queue.poll();
	}

	/**
	 * The writer thread waits in READY and drains the queue in OK.
	 */
	enum STATUS {
		READY, OK
	}

	static class WriteThread extends Thread {
		final InfoRouter router;

		WriteThread(InfoRouter rt) {
			super();
			this.router = rt;
		}

		private void statusReady() {
			try {
				Log.i("statusReady");
				sleep(1000);

				InfoRouter.status = InfoRouter.STATUS.OK;
			} catch (Exception e) {
				// ignore
			}
		}

		private void statusDoing() {
			try {

				StatisObj obj = InfoRouter.getInstance().get();

				Log.i("statusDoing ");

				if (obj == null) {
					Log.i("statusDoing emp");
					synchronized (InfoRouter.notifier) {
						InfoRouter.notifier.wait();
					}
				} else {
					Log.i("statusDoing insert");
					if (obj instanceof PvObj) {
						ActionManager.insertPVtoDB((PvObj) obj);
					} else if (obj instanceof EventsObj&&GlobalInfo.SDKConfig.eventsSendFlag) {
						ActionManager.insertEventToDB((EventsObj) obj);
					} else if (obj instanceof UseTimesObj&&GlobalInfo.SDKConfig.launchSendFlag) {
						ActionManager.insertUseTimesToDB((UseTimesObj) obj);
					}
				}

			} catch (Exception e) {
				// Any exception during a write sends the thread back to READY, so it pauses one
				// second before draining again.
				InfoRouter.status = InfoRouter.STATUS.READY;
				Log.i("statusDoing Exception");
			}
		}

		@Override
		public void run() {
			while (true) {
				switch (InfoRouter.status) {
				case OK:
					statusDoing();
					break;

				case READY:
					statusReady();

					break;

				default:
					statusReady();
					break;
				}
			}

		}

	}
}

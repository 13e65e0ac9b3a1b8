package com.talletia.statistics.sdk.offline;

import com.talletia.statistics.sdk.GlobalInfo$SDKConfig;
import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.obj.EventsObj;
import com.talletia.statistics.sdk.obj.PvObj;
import com.talletia.statistics.sdk.obj.StatisObj;
import com.talletia.statistics.sdk.obj.UseTimesObj;

class InfoRouter$WriteThread extends Thread {
	final InfoRouter router;

	InfoRouter$WriteThread(InfoRouter rt) {
		super();
		this.router = rt;
	}

	/**
	 * After a one-second pause the thread goes to OK; this is also how it resumes after an
	 * exception.
	 */
	private void statusReady() {
		try {
			Log.i("statusReady");
			sleep(1000);

			InfoRouter.status = InfoRouter$STATUS.OK;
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
				// A notify sent between the empty check and this wait is lost, so the object stays
				// queued until the next insert.
				synchronized (InfoRouter.notifier) {
					InfoRouter.notifier.wait();
				}
			} else {
				Log.i("statusDoing insert");
				if (obj instanceof PvObj) {
					ActionManager.insertPVtoDB((PvObj) obj);
				} else if (obj instanceof EventsObj&&GlobalInfo$SDKConfig.eventsSendFlag) {
					ActionManager.insertEventToDB((EventsObj) obj);
				} else if (obj instanceof UseTimesObj&&GlobalInfo$SDKConfig.launchSendFlag) {
					ActionManager.insertUseTimesToDB((UseTimesObj) obj);
				}
			}

		} catch (Exception e) {
			InfoRouter.status = InfoRouter$STATUS.READY;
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

/*
 * Registers TransparentCloseReceiver on the application context for the closewaitwakeupactivity
 * action and schedules TimeoutCloseTask to run ten seconds after creation. finish cancels the
 * timer and unregisters the receiver, clearing the field so repeated finish calls do not
 * unregister it twice.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.Timer;

import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class TransparentActivity extends DMBaseActivity {
	private BroadcastReceiver closeReceiver;
	/**
	 * Timer.cancel discards the pending task, so a finish before the ten seconds are up keeps it
	 * from running.
	 */
	private final Timer timer = new Timer();
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		DMLog.logDebug("BaiduTransparentActivity onCreate....");
		super.onCreate(savedInstanceState);
		closeReceiver = new TransparentCloseReceiver(this);
		getApplicationContext().registerReceiver(closeReceiver, new IntentFilter("talletia.com.cn.driverMode.closewaitwakeupactivity"));
		timer.schedule(new TimeoutCloseTask(this), 10000L);
	}

	@Override
	public void finish() {
		DMLog.logDebug("finish....");
		timer.cancel();
		if (closeReceiver != null) {
			getApplicationContext().unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		super.finish();
	}
}

/*
 * Base activity that listens for media-cancelled, wake-up and quit-drive-mode broadcasts through
 * WakeUpFinishReceiver from creation until finish(). Registration happens before super.onCreate,
 * and finish() unregisters before delegating. Subclasses that override finish() therefore need to
 * call super to release the receiver.
 */
package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

public class WakeUpReceiverActivity extends DMBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		registerWakeUpReceiver();
		super.onCreate(savedInstanceState);
	}

	private BroadcastReceiver wakeUpReceiver;

	protected void registerWakeUpReceiver()
	{
		wakeUpReceiver = new WakeUpFinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.Media.Cancelled");
		filter.addAction("talletia.com.cn.driverMode.Wakeuping");
		filter.addAction("zte.intent.action.QUIT_DRIVEMODE");
		registerReceiver(wakeUpReceiver, filter);
	}
	
	private void unregisterWakeUpReceiver() {
		if (wakeUpReceiver != null) {
			unregisterReceiver(wakeUpReceiver);
			// Clearing the field makes a second finish() call skip unregisterReceiver, which would
			// throw IllegalArgumentException for a receiver that is no longer registered.
			wakeUpReceiver = null;
		}
	}

	@Override
	public void finish() {
		unregisterWakeUpReceiver();
		super.finish();
	}

}

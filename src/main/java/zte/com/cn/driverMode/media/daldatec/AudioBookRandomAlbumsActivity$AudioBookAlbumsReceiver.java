package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.controller.audio.AudioBookController;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Forwards album-list and cancel broadcasts to the owning activity.
 */
public class AudioBookRandomAlbumsActivity$AudioBookAlbumsReceiver extends BroadcastReceiver {
	
	final AudioBookRandomAlbumsActivity activity;

	protected AudioBookRandomAlbumsActivity$AudioBookAlbumsReceiver(AudioBookRandomAlbumsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("onReceive action: " + action);
		if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.list")) {

			int count = AudioBookController.getInstance().getCount();
			Logger.debug("count = " + count);
			// An empty result is retried after 2000 ms through the title bar's handler, instead of
			// showing an empty list.
			if (count == 0) {
				activity.titleBar.postDelayed(new RetryLoadTask(this), 2000);
			} else {
				activity.updateList();
			}
		} else if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
			activity.finish();
		}	 
	}
}

package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

/**
 * Forwards playback broadcasts to the owning activity; must be unregistered in the activity's
 * onDestroy.
 */
public class AudioBookActivity$AudioBookReceiver extends BroadcastReceiver {
	
	final AudioBookActivity activity;

	protected AudioBookActivity$AudioBookReceiver(AudioBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("onReceive action: " + action);
		// The list rebuild is posted to the list view so it runs on the UI thread after the
		// broadcast returns.
		if (action.equalsIgnoreCase("talletia.com.cn.driverMode.ximalaya.historyTrackList")) {
			activity.listView.post(new HistoryRefreshTask(this));
		} else if("talletia.com.cn.driverMode.daldatec.Cancelled".equals(action)){
			Logger.debug("onReceive action: " + action);
			activity.finish();
		} else if (action.equalsIgnoreCase("talletia.com.cn.drivermode.music.playStateChange")) {
			activity.controlPanel.refresh();
			activity.refreshPlayingState();
		}
	}
}

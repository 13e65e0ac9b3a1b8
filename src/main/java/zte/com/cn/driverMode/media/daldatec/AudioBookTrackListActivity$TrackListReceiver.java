/*
 * Forwards the track list's broadcasts to its activity. The chapters action calls onChaptersReady
 * and cancel finishes the activity. A play-state change refreshes the media panel and then the
 * rows' playing flags. Actions are compared ignoring case.
 */
package zte.com.cn.driverMode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class AudioBookTrackListActivity$TrackListReceiver extends BroadcastReceiver {
	final AudioBookTrackListActivity activity;
	
	protected AudioBookTrackListActivity$TrackListReceiver(AudioBookTrackListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("onReceive action: " + action);
        if (action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.audio.book.chapters")) {
        	activity.onChaptersReady();
        } else if(action.equalsIgnoreCase("talletia.com.cn.driverMode.daldatec.Cancelled")) {
        	activity.finish();
        } else if (action.equalsIgnoreCase("talletia.com.cn.drivermode.music.playStateChange")) {
        	activity.playerController.refresh();
        	activity.refreshPlayingState();
        }
	}

}

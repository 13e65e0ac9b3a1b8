/*
 * Click handler that advances the music play mode by one step, stores it in the player manager,
 * and redraws the mode icon on the activity's player panel.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.utils.DMLog;

class PlayModeClickListener implements View.OnClickListener{
	final MusicActivity activity;

    PlayModeClickListener(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }
    
	@Override
	public void onClick(View v) {
		DMLog.logDebug("click playMode image");
		MusicPlayerManager.PlayMode mode = MusicPlayerManager.getInstance().getPlayMode();
		// get a new mode
		if (mode == MusicPlayerManager.PlayMode.MODE_REPEAT_ALL) {
			mode = MusicPlayerManager.PlayMode.MODE_RANDOM;
		} else if (mode == MusicPlayerManager.PlayMode.MODE_RANDOM) {
			mode = MusicPlayerManager.PlayMode.MODE_REPEAT_ONE;
		} else if (mode == MusicPlayerManager.PlayMode.MODE_REPEAT_ONE) {
			mode = MusicPlayerManager.PlayMode.MODE_REPEAT_ALL;
		}

		// set mode
		MusicPlayerManager.getInstance().setPlayMode(mode);
		// just update image for the mode
		activity.player.updateModeIcon();
		
	}

}

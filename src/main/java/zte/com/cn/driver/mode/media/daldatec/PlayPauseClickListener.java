/*
 * Play and pause toggle for music. When a track title exists, it pauses a playing track as a user
 * pause or replays otherwise, then sets the panel's play icon to match.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.utils.DMLog;

class PlayPauseClickListener implements View.OnClickListener{
	final MusicActivity activity;

    PlayPauseClickListener(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }
    
	@Override
	public void onClick(View v) {
		DMLog.logDebug("click play image");
		// With a null or empty playing title the tap does nothing, so the icon is not changed
		// either.
		if (!TextUtils.isEmpty(MusicPlayerManager.getInstance().getPlayingMusicTitle())) {
		// The music state chooses between pause and replay.
		MediaStateManager.MediaState state = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_MUSIC);
		// Any state other than playing leads to rePlay, including paused or stopped.
		if (state == MediaStateManager.MediaState.PLAYING_STATE) {
			MusicPlayerManager.getInstance().pauseMusic(MediaStateManager.MediaState.USER_PAUSE_STATE);
			activity.player.setPlaying(false);
		} else {
			MusicPlayerManager.getInstance().rePlay();
			activity.player.setPlaying(true);
		}
		}
	}

}

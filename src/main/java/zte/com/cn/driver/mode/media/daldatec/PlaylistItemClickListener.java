/*
 * Plays the tapped playlist entry, using its list position as the music index.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;
import zte.com.cn.driver.mode.utils.DMLog;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DMLog.logVerbose("position:" + position);
		// A tap on the entry at the playing index is ignored, so the current track is not
		// restarted.
		if (position != MusicPlayerManager.getInstance().getPlayingMusicIndex()) {
			MusicPlayerManager.getInstance().playMusicByIndex(position);
		}
	}

}

/*
 * Looks up the song by id and src through the data engine's music manager and returns a SyncInfo
 * holding the result's url and status, or null when nothing comes back or the error code is
 * negative.
 */
package com.daldatec.player.model.sync;

import android.content.Context;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.player.model.Song;

public class SongSyncer {
	public static SyncInfo fetchSyncInfo(Context context, Song song) {
		SyncInfo syncInfo = null;
		DataManagerEngine engine = DataManagerEngine.getInstance(context);
		Music music = engine.getMusicManager().getMusicSync(song.id, song.src);
		if (music != null && music.getErrorCode() >= 0) {
			syncInfo = new SyncInfo();
			syncInfo.url = music.mUrl;
			syncInfo.status = music.mStatus;
		}
		return syncInfo;
	}
}

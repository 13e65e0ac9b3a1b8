/*
 * Marks the owner prepared, records the downloaded byte count as its position, from which the
 * download callbacks measure new buffering, and passes the owner to each PreparedListener.
 */
package com.daldatec.player.download2;

import com.daldatec.player.engine.Player;

import java.util.EventListener;

class PreparedRelay implements Player.OnPreparedListener {

	final CachingMediaPlayer owner;

	PreparedRelay(CachingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(Player mp) {
		owner.prepared = true;
		// Needs a downloader; both setDataSource overloads assign one before any engine exists.
		owner.position = owner.downloader.getDownloadedBytes();
	
		for (EventListener l : owner.getListeners(BasePlayer.PreparedListener.class)) {
			((BasePlayer.PreparedListener) l).onPrepared(owner);
		}
	}
}

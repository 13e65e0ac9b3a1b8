/*
 * Forwards buffering values from the engine player, unchanged, to every BufferingListener on the
 * owning CachingMediaPlayer, ignoring which engine sent them.
 */
package com.daldatec.player.download2;

import com.daldatec.player.engine.Player;

import java.util.EventListener;

class BufferingUpdateRelay implements Player.OnBufferingUpdateListener {

	final CachingMediaPlayer owner;

	 BufferingUpdateRelay(CachingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onBufferingUpdate(Player mp, int value) {

		for (EventListener l : owner.getListeners(BasePlayer.BufferingListener.class)) {
			((BasePlayer.BufferingListener) l)
					.onBufferingUpdate(value);
		}
	}
}

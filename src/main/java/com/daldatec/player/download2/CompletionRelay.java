/*
 * Relays engine completion to every CompletionListener on the owning CachingMediaPlayer, passing
 * the owner rather than the engine.
 */
package com.daldatec.player.download2;

import com.daldatec.player.engine.Player;

import java.util.EventListener;

class CompletionRelay implements Player.OnCompletionListener {

	final CachingMediaPlayer owner;

	CompletionRelay(CachingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(Player mp) {
		for (EventListener l : owner.getListeners(BasePlayer.CompletionListener.class)) {
			((BasePlayer.CompletionListener) l).onCompletion(this.owner);
		}
	}
}

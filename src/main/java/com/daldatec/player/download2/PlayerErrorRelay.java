/*
 * Handles engine errors in one of two ways. After the owner is prepared, it posts a
 * ProgressChecker to the owner's handler, which may move playback to the cached source; before
 * that, it wraps the code and detail in a PlayerException for the owner's ErrorListeners. It
 * always returns true.
 */
package com.daldatec.player.download2;

import com.daldatec.player.engine.Player;

import java.util.EventListener;

class PlayerErrorRelay implements Player.OnErrorListener {

	final CachingMediaPlayer owner;

	 PlayerErrorRelay(CachingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(Player mp, int what, int extra) {
		if (owner.isPrepared()) {
			owner.handler.post(owner.new ProgressChecker());
		} else {
			BasePlayer.PlayerException e = owner.new PlayerException();
			e.errorCode = what;
			e.errorDetail = extra;
			for (EventListener l : owner.getListeners(BasePlayer.ErrorListener.class)) {
				((BasePlayer.ErrorListener) l).onError(e);
			}
		}

		return true;
	}

}

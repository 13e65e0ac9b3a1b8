/*
 * Offers each engine info event to the owner's InfoListeners in registration order, stopping at
 * the first that returns true and returning true; if no listener accepts, or none is registered,
 * it returns false.
 */
package com.daldatec.player.download2;

import com.daldatec.player.engine.Player;

import java.util.EventListener;

class InfoRelay implements Player.OnInfoListener {

	final CachingMediaPlayer owner;

	InfoRelay(CachingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onInfo(Player mp, int what, int extra) {
		boolean ret = false;
		for (EventListener l : owner.getListeners(BasePlayer.InfoListener.class)) {
			if(((BasePlayer.InfoListener) l)
					.onInfo(this.owner, what, extra)){
				ret = true;
				break;
			}
		}
		return ret;
	}
}

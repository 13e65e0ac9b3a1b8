/*
 * After a seek finishes, gives each PositionListener the value of owner.getBufferedPercent(),
 * which is the engine's current position while playing and 0 otherwise.
 */
package com.daldatec.player.download2;

import com.daldatec.player.engine.Player;

import java.util.EventListener;

class SeekCompleteRelay implements Player.OnSeekCompleteListener {

	final CachingMediaPlayer owner;

	SeekCompleteRelay(CachingMediaPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onSeekComplete(Player mp) {

		for (EventListener l : owner.getListeners(BasePlayer.PositionListener.class)) {
			((BasePlayer.PositionListener) l).onPosition(owner.getBufferedPercent());
		}

	}
}

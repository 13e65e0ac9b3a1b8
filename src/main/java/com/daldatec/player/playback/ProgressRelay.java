/*
 * Turns each engine position update into an onSeekComplete call on the player's state listener, if
 * set, always with position 0.
 */
package com.daldatec.player.playback;

import com.daldatec.player.download2.BasePlayer;

class ProgressRelay implements BasePlayer.PositionListener {
    final AudioPlayer player;

    ProgressRelay(AudioPlayer player) {
        this.player = player;
    }

    public void onPosition(long msec) {
        if (player.stateListener != null) {
            player.stateListener.onSeekComplete(player, 0);
        }
    }
}

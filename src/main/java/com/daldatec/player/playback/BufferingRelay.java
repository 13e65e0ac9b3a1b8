/*
 * Forwards engine buffering percentages to the AudioPlayer's state listener, if one is set, with
 * the player itself as the source.
 */
package com.daldatec.player.playback;

import com.daldatec.player.download2.BasePlayer;

class BufferingRelay implements BasePlayer.BufferingListener {
    final AudioPlayer player;

    BufferingRelay(AudioPlayer player) {
        this.player = player;
    }

    public void onBufferingUpdate(int perent) {
        if (player.stateListener != null) {
            player.stateListener.onBufferingUpdate(player, perent);
        }
    }
}

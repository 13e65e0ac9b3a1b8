/*
 * Passes the engine's end-of-playback callback to the AudioPlayer's state listener, if one is set,
 * with the player as the source.
 */
package com.daldatec.player.playback;

import com.daldatec.player.download2.BasePlayer;

class CompletionRelay implements BasePlayer.CompletionListener {
    final AudioPlayer player;

    CompletionRelay(AudioPlayer player) {
        this.player = player;
    }

    public void onCompletion(BasePlayer basePlayer) {
        if (player.stateListener != null) {
            player.stateListener.onCompletion(player);
        }
    }
}

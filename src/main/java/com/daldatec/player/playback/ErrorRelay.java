/*
 * Handles an engine error by logging its message, setting the AudioPlayer to IDLE and reporting
 * STOP with position -1 to the state listener, if one is set.
 */
package com.daldatec.player.playback;

import com.daldatec.player.PlayerState;
import com.daldatec.player.download2.BasePlayer;
import com.daldatec.util.LogUtils;

class ErrorRelay implements BasePlayer.ErrorListener {
    final AudioPlayer player;

    ErrorRelay(AudioPlayer player) {
        this.player = player;
    }

    public void onError(Throwable e) {
        LogUtils.logError(AudioPlayer.class.getSimpleName(), "MediaPlayer Throwable e:" + e.getMessage());
        player.state = PlayerState.IDLE;
        if (player.stateListener != null) {
            player.stateListener.onStateChanged(PlayerState.STOP, -1);
        }
    }
}

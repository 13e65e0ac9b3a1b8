/*
 * Turns a track's end marker into the player's completion: it logs how long the beep took since
 * play, runs the player's callback, switches the dual_play parameter back on and stops the track.
 * Periodic notifications are ignored.
 */
package zte.com.cn.driver.mode.beep;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

/**
 * Listens for the end marker of one BeepPlayer and notifies its callback.
 */
class MarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    final BeepPlayer player;

    MarkerListener(BeepPlayer player) {
        this.player = player;
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        Log.d("BeepPlayer", "onMarkerReached, play beep took : " + (SystemClock.uptimeMillis() - player.startTime) + "ms");

        if (player.callback != null) {
            player.callback.onFinished();
        }

        AudioManager audioManager = (AudioManager) player.context.getSystemService(Context.AUDIO_SERVICE);
        // Runs after the callback, so with the manager's shared listener every player, this one
        // included, has already been stopped before this stop.
        audioManager.setParameters("dual_play=on;");
        player.stop();
    }
}

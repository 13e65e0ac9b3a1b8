/*
 * Message loop behind AudioPlayer's volume fades and audio-focus reactions. Message 1 lowers the
 * volume by 0.05 every 10 ms down to a floor of 0.1. Message 2 restores full volume, message 3
 * starts a fade-out, and message 4 carries a focus change in arg1. The current volume lives here,
 * while the pendingPause and resumeAfterFocus flags it reads and writes live on the player.
 */
package com.daldatec.player.playback;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.daldatec.player.PlayerState;
import com.daldatec.util.LogUtils;

class FocusHandler extends Handler {
    float volume = 1.0f;
    final AudioPlayer player;

    FocusHandler(AudioPlayer player) {
        this.player = player;
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // From 1.0 the floor is reached after about 18 steps (1.0, 0.95, ... 0.15, 0.10),
                // though float rounding may add one step, so a fade takes roughly 180 ms.
                volume -= 0.05f;
                if (volume > 0.1f) {
                    player.handler.sendEmptyMessageDelayed(1, 10);
                } else {
                    // Clamps at the floor and stops rescheduling.
                    volume = 0.1f;
                }
                player.setVolume(volume);
                // Once at the floor with a pause pending, the engine call runs once as the flag is
                // cleared, leftover steps are dropped, and message 2 restores full volume 100 ms
                // later.
                if (volume <= 0.1f && player.pendingPause) {
                    player.pendingPause = false;
                    player.mediaEngine.resume();
                    player.handler.removeMessages(1);
                    player.handler.sendEmptyMessageDelayed(2, 100);
                }
                break;
            case 2:
                // Restores full volume after a fade completes, after start, and when focus is
                // regained.
                volume = 1.0f;
                player.setVolume(volume);
                break;
            case 3:
                // Cancels any queued restore first, so it cannot cut the fade short.
                player.handler.removeMessages(2);
                player.handler.sendEmptyMessage(1);
                break;
            case 4:
                // A focus change discards every queued fade and restore before acting.
                player.handler.removeCallbacksAndMessages(null);
                switch (msg.arg1) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Restarts only if a transient loss interrupted playback; pause clears
                        // this flag.
                        if (player.resumeAfterFocus) {
                            player.resumeAfterFocus = false;
                            volume = 1.0f;
                            player.mediaEngine.setVolume(volume, volume);
                            player.pendingPause = false;
                            player.mediaEngine.start();
                        }
                        player.handler.removeMessages(1);
                        player.handler.sendEmptyMessage(2);
                        break;
                    // Ducking fades down without setting pendingPause, so playback continues at
                    // the floor volume.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        player.handler.removeMessages(2);
                        player.handler.sendEmptyMessage(1);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Remembers to restart on regain only when the engine was actually
                        // playing.
                        if (player.mediaEngine.isPlaying()) {
                            player.resumeAfterFocus = true;
                        }
                        player.pendingPause = true;
                        player.handler.removeMessages(2);
                        player.handler.sendEmptyMessage(1);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        LogUtils.logDebug(AudioPlayer.TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
                        // Permanent loss acts on the engine at once, with no fade, and reports
                        // PAUSE to the listener.
                        player.mediaEngine.resume();
                        if (player.stateListener != null) {
                            player.stateListener.onStateChanged(PlayerState.PAUSE, -1);
                        }
                        break;
                    default:
                        LogUtils.logError(AudioPlayer.TAG, "Unknown audio focus change code");
                }
                break;
        }
    }
}

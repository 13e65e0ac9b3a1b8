/*
 * Pauses music when audio output becomes noisy, for example when headphones are unplugged. If the
 * speech engine was listening for commands over the music, it cancels that listening and queues
 * message 24578 again after 800 ms. It works through the owning MusicBargeInState's player and
 * handler.
 */
package zte.com.cn.driver.mode.processer.music.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.utils.DMLog;

class HeadsetUnplugReceiver extends BroadcastReceiver {
    final MusicBargeInState owner;

    HeadsetUnplugReceiver(MusicBargeInState owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug(
                "headsetPlugReceiver   AudioManager.ACTION_AUDIO_BECOMING_NOISY .....");
        DMLog.logDebug("MusicState = "
                + owner.musicStateController.getPlayState());
        if (owner.musicStateController
                .getPlayState() == MediaState.PLAYING_STATE) {
            DMLog.logDebug("sendPauseMusic");
            // USER_PAUSE_STATE is neither RESUME_PAUSE_STATE nor UI_PAUSE_STATE, so resumeIfNeeded
            // in the owner will not restart the music by itself.
            owner.musicStateController.pauseMusic(MediaState.USER_PAUSE_STATE);
        }

        if (EngineRegistry.hasAsrEngine()) {
            if (EngineRegistry.getAsrEngine().isInMusicBargeIn()) {
                EngineRegistry.getAsrEngine().cancelRecognition();

                // Pending 4130 and 24578 messages are removed before the new send, so only one
                // delayed 24578 stays queued.
                owner.handler.removeMessages(4130);
                owner.handler.removeMessages(24578);
                owner.handler.sendEmptyMessageDelayed(24578, 800L);
                DMLog.logDebug("ZY:sendEmptyMessageDelayed EVENT_START_MUSICBARGIN");

            }
        }
    }
}

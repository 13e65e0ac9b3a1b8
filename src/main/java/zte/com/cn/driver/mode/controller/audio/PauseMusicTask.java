/*
 * Runnable that pauses playback through the music player manager, marking the pause as
 * user-initiated, then reports a pause event to the user event tracker.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class PauseMusicTask implements Runnable {
    final MusicPlayerManager controller;

    PauseMusicTask(MusicPlayerManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.pauseMusic(MediaStateManager.MediaState.USER_PAUSE_STATE);
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_Pause);
    }
}

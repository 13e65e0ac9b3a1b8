/*
 * Runnable that stops the music player manager and then reports a stop event to the user event
 * tracker; unlike the skip tasks it runs whatever the playing state.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class StopMusicTask implements Runnable {
    final MusicPlayerManager controller;

    StopMusicTask(MusicPlayerManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.stop();
        UserEventManager.getInstance().onEvent(EventId.P_PlayMusic_Stop);
    }
}

/*
 * Stops the radio and records a user pause state, without checking whether radio is playing.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.RadioManager;

final class PauseTask implements Runnable {
    @Override
    public void run() {
        RadioManager.getInstance().stopAndSetState(MediaStateManager.MediaState.USER_PAUSE_STATE);
    }
}

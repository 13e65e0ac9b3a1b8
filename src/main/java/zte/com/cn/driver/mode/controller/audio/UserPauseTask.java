/*
 * Runnable that sets the audio-book player to the user-pause state through setPlayState, with no
 * playing check.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;

final class UserPauseTask implements Runnable {

    @Override
    public void run() {
        AudioBookPlayer player = AudioBookPlayer.getInstance();
        player.setPlayState(MediaState.USER_PAUSE_STATE);
    }
}

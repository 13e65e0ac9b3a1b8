/*
 * Seeks the music manager's player to a fixed position on its own thread. It reads manager.player
 * at run time and does nothing if it is null.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.utils.DMLog;

class PlayerSeekThread extends Thread {

    final MusicPlayerManager manager;

    final long seekPos;

    PlayerSeekThread(MusicPlayerManager myManager, long myPos) {
        manager = myManager;
        seekPos = myPos;
    }

    @Override
    public void run() {
        DMLog.logDebug("seekPos:" + seekPos);
        if (manager.player != null) {
            manager.player.seekTo(seekPos);
        }
    }
}

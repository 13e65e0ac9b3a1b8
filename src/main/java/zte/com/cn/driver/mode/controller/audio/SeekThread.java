/*
 * Seeks the audiobook player to a stored position on a worker thread. The player is fetched when
 * run starts, and a null player at that moment means no seek.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.player.PlaylistPlayer;

import zte.com.cn.driver.mode.utils.DMLog;

class SeekThread extends Thread {

    final PlaybackListener listener;

    final long seekPos;

    SeekThread(PlaybackListener myListener, long myPos) {
        listener = myListener;
        seekPos = myPos;
    }

    @Override
    public void run() {
        DMLog.logDebug("seekPos:" + seekPos);
        PlaylistPlayer player = listener.playbackManager.getPlayer();
        if (player != null) {
            player.seekTo(seekPos);
        }
    }
}

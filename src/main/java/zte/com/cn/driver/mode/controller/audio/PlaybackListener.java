/*
 * Player listener for AudioBookPlayer. On each PLAYING report it applies a pending start position
 * or else updates history progress, then sets PLAYING_STATE and starts a NextPageThread to fetch
 * more chapters if needed. Seeks and page checks each run on their own thread.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.player.PlayerError;
import com.daldatec.player.PlayerState;
import com.daldatec.player.PlaylistPlayer;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class PlaybackListener implements PlaylistPlayer.PlayerListener {

    final AudioBookPlayer playbackManager;

    /**
     * Start position to apply on the next PLAYING report; zero or less means none.
     */
    public long seekPos;

    public PlaybackListener(AudioBookPlayer myManager) {
        playbackManager = myManager;
    }

    @Override
    public void onProgress(int what, int value) {
        DMLog.logDebug("what:" + what + " ,value:" + value + ",seekPos:" + seekPos);
        if (2 == what) {
            if (PlayerState.PLAYING.ordinal() == value) {
                // A pending seek takes the place of the history update for that report. seekPos is
                // zeroed so the seek happens only once.
                if (seekPos > 0) {
                    seekTo(seekPos);
                    seekPos = 0;
                } else {
                    playbackManager.updateHistoryProgress();
                }
                playbackManager.updatePlayState(MediaStateManager.MediaState.PLAYING_STATE);
                autoRequestNextPage();
            }
        }
    }

    private void seekTo(long myTo) {
        SeekThread seekThread = new SeekThread(this, myTo);
        seekThread.start();
    }

    private void autoRequestNextPage() {
        //auto request next page
        Thread nextThread = new NextPageThread(this);
        nextThread.start();
    }

    @Override
    public void onError(PlayerError errorType, String s) {
        DMLog.logDebug("errorType:" + errorType + " ,s:" + s);
    }

    @Override
    public void onPrepared() {
        DMLog.logDebug("onPlayListUpdate");
    }
    
}

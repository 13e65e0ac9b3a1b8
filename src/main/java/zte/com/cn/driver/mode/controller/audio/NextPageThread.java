/*
 * Runs on its own thread and asks the audiobook data controller for the next chapter page once
 * playback nears the end of the loaded chapters.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.player.PlaylistPlayer;

import zte.com.cn.driver.mode.utils.DMLog;

class NextPageThread extends Thread {
    final PlaybackListener listener;

    NextPageThread(PlaybackListener myListener) {
        listener = myListener;
    }

    @Override
    public void run() {
        //audio need to play page by page
        PlaylistPlayer player = listener.playbackManager.getPlayer();
        if (player != null) {
            int curChapterIndex = player.getIndex();
            int totalChapter = player.getPlaylistSize();
            DMLog.logDebug("autoRequestNextPage, curChapterIndex:" + curChapterIndex + " ,totalChapter:" + totalChapter);
            // Near the end means the last two chapters: with 20 loaded, index 18 or 19 sends a
            // request and index 17 does not.
            if (curChapterIndex >= totalChapter - 2) {
                AudioBookDataController controller = listener.playbackManager.getDataController();
                controller.requestNextPageChapters(controller.getPlayingBookIndex());
            }
        }
    }
}

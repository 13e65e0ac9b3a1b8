/*
 * Runnable that goes back one chapter, but only while BargeInCommandMap reports playback in
 * progress.
 */
package zte.com.cn.driver.mode.controller.audio;

final class PlayPreviousChapterTask implements Runnable {

    @Override
    public void run() {
        if (!BargeInCommandMap.isPlaying()) {
            return;
        }

        AudioBookPlayer player = AudioBookPlayer.getInstance();
        player.playPreviousChapter();
    }
}

/*
 * Runnable that skips to the next chapter, but only while BargeInCommandMap reports playback in
 * progress.
 */
package zte.com.cn.driver.mode.controller.audio;

final class PlayNextChapterTask implements Runnable {

    @Override
    public void run() {
        if (!BargeInCommandMap.isPlaying()) {
            return;
        }

        AudioBookPlayer player = AudioBookPlayer.getInstance();
        player.playNextChapter();
    }
}

/*
 * Runnable that restarts the current chapter via rePlay, only while BargeInCommandMap reports
 * playing.
 */
package zte.com.cn.driver.mode.controller.audio;

final class RePlayTask implements Runnable {

    @Override
    public void run() {
        if (!BargeInCommandMap.isPlaying()) {
            return;
        }

        AudioBookPlayer player = AudioBookPlayer.getInstance();
        player.rePlay();
    }
}

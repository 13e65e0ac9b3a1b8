/*
 * Runnable that restarts the current track through the manager's replay call, doing nothing unless
 * music is already playing.
 */
package zte.com.cn.driver.mode.controller.audio;

class ReplayMusicTask implements Runnable {
    final MusicPlayerManager controller;

    ReplayMusicTask(MusicPlayerManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.isPlaying()) {
            this.controller.rePlay();
        }
    }
}

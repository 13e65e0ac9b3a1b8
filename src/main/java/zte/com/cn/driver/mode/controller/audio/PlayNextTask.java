/*
 * Runnable that skips to the next track through the music player manager, but only while music is
 * playing.
 */
package zte.com.cn.driver.mode.controller.audio;

class PlayNextTask implements Runnable {
    final MusicPlayerManager controller;

    PlayNextTask(MusicPlayerManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.isPlaying()) {
            this.controller.playNextMusic();
        }
    }
}

/*
 * Runnable that goes back to the previous track through the music player manager, but only while
 * music is playing.
 */
package zte.com.cn.driver.mode.controller.audio;

class PlayPreviousTask implements Runnable {
    final MusicPlayerManager controller;

    PlayPreviousTask(MusicPlayerManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.isPlaying()) {
            this.controller.playPreMusic();
        }
    }
}

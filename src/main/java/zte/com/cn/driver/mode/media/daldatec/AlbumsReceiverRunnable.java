/*
 * A Runnable that, when run, asks the shared AudioBookTagController instance to request tag books;
 * the receiver given at construction is kept in a final field.
 */
package zte.com.cn.driver.mode.media.daldatec;

import zte.com.cn.driver.mode.controller.audio.AudioBookTagController;

class AlbumsReceiverRunnable implements Runnable {
    final AudioBookRandomAlbumsActivity.AudioBookAlbumsReceiver receiver;

    AlbumsReceiverRunnable(AudioBookRandomAlbumsActivity.AudioBookAlbumsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        AudioBookTagController.getInstance().requestTagBooks();
    }
}

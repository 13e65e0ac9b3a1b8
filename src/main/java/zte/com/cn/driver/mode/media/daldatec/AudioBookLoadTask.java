/*
 * Loads the audio book history, then hands the activity's list update task to the UI thread, so
 * the list refreshes only after loading finishes.
 */
package zte.com.cn.driver.mode.media.daldatec;

import zte.com.cn.driver.mode.controller.audio.AudioBookHistoryController;

class AudioBookLoadTask implements Runnable {
    final AudioBookActivity activity;

    AudioBookLoadTask(AudioBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AudioBookHistoryController.getInstance().loadHistory();
        activity.runOnUiThread(activity.updateListTask);
    }
}

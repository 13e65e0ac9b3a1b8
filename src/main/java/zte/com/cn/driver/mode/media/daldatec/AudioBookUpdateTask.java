/*
 * Logs the current size of the activity's map list, then asks the activity to rebuild its book
 * list from that data.
 */
package zte.com.cn.driver.mode.media.daldatec;

import zte.com.cn.driver.mode.utils.DMLog;

class AudioBookUpdateTask implements Runnable {
    final AudioBookActivity activity;

    AudioBookUpdateTask(AudioBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DMLog.logDebug("updateListTask, mapList.size():" + activity.mapList.size());
        activity.updateBookList();
    }
}

/*
 * Runnable that scrolls a list to the row after the audio book activity's playingIndex.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.widget.ListView;

class TrackListScrollRunnable implements Runnable {
    final AudioBookTrackListActivity activity;
    final ListView listView;

    TrackListScrollRunnable(AudioBookTrackListActivity trackListActivity, ListView listView) {
        this.activity = trackListActivity;
        this.listView = listView;
    }

    @Override
    public void run() {
        // One is added to playingIndex, so for example playingIndex 4 selects list position 5. The
        // index is read when the runnable runs, not when it is built.
        int currentPosition = activity.playingIndex + 1;
        listView.setSelection(currentPosition);
    }
}

/*
 * Handles taps on the audio book track list. It drops any tap that comes within 200 ms of the last
 * accepted one, plays the tapped chapter, and schedules a scroll back to the playing entry.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.utils.DMLog;

class AudioBookTrackItemClickListener implements AdapterView.OnItemClickListener {
    final AudioBookTrackListActivity activity;

    AudioBookTrackItemClickListener(AudioBookTrackListActivity audioBookTrackListActivity) {
        this.activity = audioBookTrackListActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DMLog.logVerbose("position:" + position);
        long currentTime = System.currentTimeMillis();
        // A tap less than 200 ms after the last accepted one is ignored. lastClickTime lives on
        // the activity and is updated only when a tap is accepted.
        if (currentTime - activity.lastClickTime < 200) {
            DMLog.logVerbose("return for monkey test exception");
            return;
        }
        // Any pending scroll is cancelled first, so after rapid taps only one scroll stays queued,
        // posted one second after the newest chapter starts.
        activity.trackList.removeCallbacks(activity.scrollToPlayingTask);
        activity.lastClickTime = currentTime;
        // play chapter
        activity.playChapter(position);
        activity.trackList.postDelayed(activity.scrollToPlayingTask, 1000L);
    }
}

/*
 * Plays a tapped search result and opens its track list: the row becomes AudioBookController's
 * current index, playback starts for that position, then AudioBookSearchTrackListActivity is
 * launched.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.controller.audio.AudioBookController;
import zte.com.cn.driver.mode.utils.DMLog;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final AudioBookSearchActivity activity;

    SearchResultClickListener(AudioBookSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DMLog.logVerbose("position:" + position);
        AudioBookController.getInstance().setCurrentIndex(position);
        // Playback starts before the track-list screen opens, using the same row position as the
        // index.
        AudioBookController.getInstance().playBook(position);
        Intent intent = new Intent(activity.context, AudioBookSearchTrackListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when the held context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
    }
}

/*
 * Opens the track list for a tapped album: it records the row as the tag controller's current
 * index, starts AudioBookRandomTrackListActivity and then asks the controller for the next page of
 * chapters at that index.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.controller.audio.AudioBookTagController;
import zte.com.cn.driver.mode.utils.DMLog;

class RandomAlbumsItemClickListener implements AdapterView.OnItemClickListener {
    final AudioBookRandomAlbumsActivity activity;

    RandomAlbumsItemClickListener(AudioBookRandomAlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DMLog.logVerbose("position:" + position);
        AudioBookTagController.getInstance().setCurrentIndex(position);
        // Reads the index back from the controller, so the chapter request below uses whatever
        // value the controller actually stored.
        int index = AudioBookTagController.getInstance().getCurrentIndex();
        DMLog.logVerbose("currentIndex:" + index);
        Intent intent = new Intent(activity.context, AudioBookRandomTrackListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when the held context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
        // The chapter request comes after the activity start, so the new screen opens before the
        // data is requested.
        AudioBookTagController.getInstance().requestNextPageChapters(index);
    }
}

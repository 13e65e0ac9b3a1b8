/*
 * Handles taps on the audio book list. The first row opens the catalog screen and the second row
 * does nothing. Every later row selects a history entry, refreshes the player and logs a touch
 * event.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.audio.AudioBookHistoryController;
import zte.com.cn.driver.mode.utils.DMLog;

class AudioBookItemClickListener implements AdapterView.OnItemClickListener {
    final AudioBookActivity activity;

    AudioBookItemClickListener(AudioBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        DMLog.logVerbose("position:" + position);
        if (position == 0) {
            Intent bookSetintent = new Intent(activity.context, AudioBookCatalogActivity.class);
            bookSetintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.context.startActivity(bookSetintent);
        } else if (position != 1) {
            // History rows start at position 2, so tapping position 5 selects history entry 3.
            AudioBookHistoryController.getInstance().selectHistory(position - 2);
            activity.updatePlayerState();
            UserEventManager.getInstance().onEvent(EventId.E_Touch_PlayHistoryBook);
        }
    }
}

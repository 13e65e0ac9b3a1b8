package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.controller.audio.CustomRadioList;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Plays the search result at the tapped position from the shared custom radio list. It shows that
 * station in the search screen's player as playing and logs a search-play touch event.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final RadioSearchActivity activity;

    SearchItemClickListener(RadioSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        DMLog.logVerbose("position:" + position);
        // The list position is used directly as the index into the custom radio list, so the rows
        // must follow that list's order.
        CustomRadioList.getInstance().playRadioAt(position);
        activity.radioPlayer.setMusic(CustomRadioList.getInstance().getRadio(position));
        activity.radioPlayer.setPlaying(true);
        UserEventManager.getInstance().onEvent(EventId.E_Touch_PlaySearchRadio);
    }
}

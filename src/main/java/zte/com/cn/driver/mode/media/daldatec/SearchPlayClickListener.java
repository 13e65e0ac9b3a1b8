/*
 * Handles the play button on the radio search screen. With no current station it plays the first
 * search result. Otherwise it pauses or replays the current station according to the UI playing
 * flag, and the player view is updated in every case.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.CustomRadioList;
import zte.com.cn.driver.mode.utils.DMLog;

class SearchPlayClickListener implements View.OnClickListener {
    final RadioSearchActivity activity;

    SearchPlayClickListener(RadioSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click play image");
        if (RadioManager.getInstance().getCurrentMusic() == null) {
            String imageUrl = CustomRadioList.getInstance().playRadioAt(0);
            activity.radioPlayer.setImage(imageUrl);
            // The playing flag is set only when the first result returned a non-empty value.
            activity.radioPlayer.setPlaying(!TextUtils.isEmpty(imageUrl));
        } else {
            if (RadioManager.getInstance().isUiPlaying()) {
                // The stop is recorded as a user pause state rather than a plain stop.
                RadioManager.getInstance().stopAndSetState(MediaStateManager.MediaState.USER_PAUSE_STATE);
                activity.radioPlayer.setPlaying(false);
            } else {
                RadioManager.getInstance().rePlay();
                activity.radioPlayer.setPlaying(true);
            }
        }
    }
}

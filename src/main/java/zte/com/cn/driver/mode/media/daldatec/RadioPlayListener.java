/*
 * Play button handler for the radio panel. It toggles radio playback and keeps the panel's title
 * and play icon in step with it.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.utils.DMLog;

class RadioPlayListener implements View.OnClickListener {
    final RadioActivity activity;

    RadioPlayListener(RadioActivity radioActivity) {
        this.activity = radioActivity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click play image");
        // With no current station, only the panel is updated. It shows the first favorite's title
        // and shows the play icon only when that title is non-empty; no playback is started here.
        if (RadioManager.getInstance().getCurrentMusic() == null) {
            String currentTitle = FavoriteRadioManager.getInstance().getRadioTitle(0);
            activity.player.setTitle(currentTitle);
            activity.player.setPlaying(
                    !TextUtils.isEmpty(currentTitle));
        } else {
            // Otherwise a playing station is stopped with the user pause state, and in any other
            // state the station is resumed with rePlay.
            if (RadioManager.getInstance().isUiPlaying()) {
                RadioManager.getInstance().stopAndSetState(
                        MediaStateManager.MediaState.USER_PAUSE_STATE);
                activity.player.setPlaying(false);
            } else {
                RadioManager.getInstance().rePlay();
                activity.player.setPlaying(true);
            }
        }
    }
}

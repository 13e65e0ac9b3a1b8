/*
 * Handles the play button on the province screen. With no current station it plays the first
 * favorite. Otherwise it pauses a playing station or replays a stopped one, and the player view is
 * updated in every case.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.controller.audio.FavoriteRadioManager;
import zte.com.cn.driver.mode.utils.DMLog;

class ProvincePlayClickListener implements View.OnClickListener {
    final RadioProvinceActivity activity;

    ProvincePlayClickListener(RadioProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click play image");
        if (RadioManager.getInstance().getCurrentMusic() == null) {
            String imageName = FavoriteRadioManager.getInstance().playFavoriteAt(0);
            activity.player.setImage(imageName);
            // The playing flag follows the returned name, so a null or empty result leaves the
            // button showing stopped.
            activity.player.setPlaying(!TextUtils.isEmpty(imageName));
        } else {
            if (RadioManager.getInstance().isUiPlaying()) {
                // The stop is recorded as a user pause state rather than a plain stop.
                RadioManager.getInstance().stopAndSetState(MediaStateManager.MediaState.USER_PAUSE_STATE);
                activity.player.setPlaying(false);
            } else {
                RadioManager.getInstance().rePlay();
                activity.player.setPlaying(true);
            }
        }
    }
}

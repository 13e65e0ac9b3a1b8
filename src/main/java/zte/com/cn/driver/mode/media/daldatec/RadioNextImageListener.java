package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Plays the next station on the radio screen and shows it; play state follows whether a name came
 * back.
 */
class RadioNextImageListener implements View.OnClickListener {
    final RadioActivity activity;

    RadioNextImageListener(RadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click next image");
        String name = RadioManager.getInstance().playNextRadio();
        activity.player.setImage(name);
        // A null or empty name leaves the player shown as stopped.
        activity.player.setPlaying(!TextUtils.isEmpty(name));
    }
}

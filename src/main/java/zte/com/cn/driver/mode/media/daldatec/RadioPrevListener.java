/*
 * Click handler for the radio panel's previous button.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * The previous button plays the previous station and shows its title and play icon.
 */
class RadioPrevListener implements View.OnClickListener {
    final RadioActivity activity;

    RadioPrevListener(RadioActivity radioActivity) {
        this.activity = radioActivity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click pre image");
        String currentTitle = RadioManager.getInstance().playPrevRadio();
        activity.player.setTitle(currentTitle);
        // The play icon is shown only when playPrevRadio returns a non-empty title. A null or
        // empty title shows it as stopped.
        activity.player.setPlaying(!TextUtils.isEmpty(currentTitle));
    }
}

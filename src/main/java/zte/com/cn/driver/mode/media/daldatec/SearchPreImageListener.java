package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Plays the previous station and shows it; play state follows whether a name came back.
 */
class SearchPreImageListener implements View.OnClickListener {
    final RadioSearchActivity activity;

    SearchPreImageListener(RadioSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click pre image");
        String name = RadioManager.getInstance().playPrevRadio();
        activity.radioPlayer.setImage(name);
        activity.radioPlayer.setPlaying(!TextUtils.isEmpty(name));
    }
}

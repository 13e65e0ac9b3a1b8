package zte.com.cn.driver.mode.media.daldatec;

import android.text.TextUtils;
import android.view.View;

import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Plays the next station and shows it; play state follows whether a name came back.
 */
class ProvinceNextImageListener implements View.OnClickListener {
    final RadioProvinceActivity activity;

    ProvinceNextImageListener(RadioProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DMLog.logDebug("click next image");
        String name = RadioManager.getInstance().playNextRadio();
        activity.player.setImage(name);
        activity.player.setPlaying(!TextUtils.isEmpty(name));
    }
}

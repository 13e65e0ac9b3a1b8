/*
 * On click, broadcasts the talletia.com.cn.driverMode.CancelVoiceFlow action and then finishes the
 * settings activity, so the broadcast goes out before the screen closes.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;
import android.view.View;

class SettingsCancelVoiceClickListener implements View.OnClickListener {
    final DMSettingsActivity activity;

    SettingsCancelVoiceClickListener(DMSettingsActivity dMSettingsActivity) {
        this.activity = dMSettingsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.sendBroadcast(new Intent("talletia.com.cn.driverMode.CancelVoiceFlow"));
        this.activity.finish();
    }
}

/*
 * Handles taps on the auto-launch switch by flipping the stored APP_AUTO_LAUNCH preference.
 * Turning the setting on also opens DMAutoLaunchActivity from the adapter's activity.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.setting.autoLaunch.DMAutoLaunchActivity;

class AutoLaunchClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    AutoLaunchClickListener(SettingsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The new value comes from the stored preference, which defaults to false, and not from
        // the switch's checked state.
        if (adapter.settings.getBoolean("APP_AUTO_LAUNCH", false)) {
            adapter.settings.setBoolean("APP_AUTO_LAUNCH", false);
        } else {
            adapter.settings.setBoolean("APP_AUTO_LAUNCH", true);
            Intent autoLaunchApp = new Intent(adapter.activity,
                    DMAutoLaunchActivity.class);
            adapter.activity.startActivity(autoLaunchApp);
        }
    }
}

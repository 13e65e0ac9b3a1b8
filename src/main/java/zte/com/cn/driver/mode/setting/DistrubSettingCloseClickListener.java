/*
 * Closes the disturb-settings screen on tap, first setting result code 24577 so the launching
 * activity receives it in onActivityResult.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class DistrubSettingCloseClickListener implements View.OnClickListener {
    final DMDistrubSettingActivity activity;

    DistrubSettingCloseClickListener(DMDistrubSettingActivity dMDistrubSettingActivity) {
        this.activity = dMDistrubSettingActivity;
    }

    public void onClick(View view) {
        this.activity.setResult(24577);
        this.activity.finish();
    }
}

/*
 * Handles toggles of the reject-SMS box. If allUnchecked() reports true, the box is checked again
 * and a short tip toast appears. Otherwise the new state is passed to setRejectSms. Unlike the
 * reject-call handler, it sends no broadcast.
 */
package zte.com.cn.driver.mode.setting;

import android.widget.CompoundButton;
import android.widget.Toast;

import zte.com.cn.driverMode.R;

class DistrubSettingSecondCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DMDistrubSettingActivity activity;

    DistrubSettingSecondCheckListener(DMDistrubSettingActivity dMDistrubSettingActivity) {
        this.activity = dMDistrubSettingActivity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.activity.allUnchecked()) {
            this.activity.rejectSmsBox.setChecked(true);
            Toast.makeText(this.activity.context, this.activity.getString(R.string.distrub_setting_tips), 0).show();
            return;
        }
        this.activity.settingsController.setRejectSms(isChecked);
    }
}

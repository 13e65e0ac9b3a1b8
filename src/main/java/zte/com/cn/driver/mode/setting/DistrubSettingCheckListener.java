/*
 * Handles toggles of the reject-call option on the disturb-settings screen. When allUnchecked()
 * reports true, the box is set back to checked and a short tip toast is shown, and nothing is
 * saved. Otherwise the new state goes to the settings controller, and a disturb broadcast is sent
 * only while driveModeOn is set.
 */
package zte.com.cn.driver.mode.setting;

import android.widget.CompoundButton;
import android.widget.Toast;

import zte.com.cn.driverMode.R;

class DistrubSettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DMDistrubSettingActivity activity;

    DistrubSettingCheckListener(DMDistrubSettingActivity dMDistrubSettingActivity) {
        this.activity = dMDistrubSettingActivity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.activity.allUnchecked()) {
            this.activity.rejectCallBox.setChecked(true);
            Toast.makeText(this.activity.context, this.activity.getString(R.string.distrub_setting_tips), 0).show();
            return;
        }
        this.activity.settingsController.setRejectCall(isChecked);
        if (this.activity.driveModeOn) {
            this.activity.settingsController.sendDisturbBroadcast(isChecked);
        }
    }
}

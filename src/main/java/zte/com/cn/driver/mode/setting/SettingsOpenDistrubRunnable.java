/*
 * When run, starts DMDistrubSettingActivity for result with request code 24577, so the settings
 * activity's onActivityResult sees that code when it returns.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;

class SettingsOpenDistrubRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsOpenDistrubRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        this.delegate.activity.startActivityForResult(new Intent(this.delegate.activity, DMDistrubSettingActivity.class), 24577);
    }
}

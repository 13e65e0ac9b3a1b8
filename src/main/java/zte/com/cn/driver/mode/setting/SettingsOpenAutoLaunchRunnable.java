/*
 * When run, starts DMAutoLaunchActivity from the settings activity reached through the stored item
 * click listener. It uses a plain explicit intent with startActivity, so no result comes back.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;

import zte.com.cn.driver.mode.setting.autoLaunch.DMAutoLaunchActivity;

class SettingsOpenAutoLaunchRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsOpenAutoLaunchRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.delegate.activity, DMAutoLaunchActivity.class);
        this.delegate.activity.startActivity(intent);
    }
}

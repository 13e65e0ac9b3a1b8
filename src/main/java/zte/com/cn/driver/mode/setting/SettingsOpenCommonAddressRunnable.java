/*
 * When run, opens DMCommonAddressActivity from the settings activity held by the item click
 * listener, using startActivity so that no result returns.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;

class SettingsOpenCommonAddressRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsOpenCommonAddressRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.delegate.activity, DMCommonAddressActivity.class);
        this.delegate.activity.startActivity(intent);
    }
}

/*
 * When run, asks the BluetoothController singleton for its open-Bluetooth intent, starts it from
 * the settings activity, then writes a debug log. No result is awaited, since startActivity is
 * used rather than startActivityForResult.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;

import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.utils.DMLog;

class SettingsOpenBluetoothRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsOpenBluetoothRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        Intent intent = BluetoothController.getInstance().getOpenBluetoothIntent();
        this.delegate.activity.startActivity(intent);
        DMLog.logDebug("send open bluetooth activity ... setting activity");
    }
}

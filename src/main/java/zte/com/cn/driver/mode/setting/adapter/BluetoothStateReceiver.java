/*
 * Registered by the adapter's constructor for Bluetooth state changes. Each broadcast redraws the
 * list, so the Bluetooth switch re-reads isBluetoothOn.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {
    final SettingsListAdapter adapter;

    BluetoothStateReceiver(SettingsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adapter.notifyDataSetChanged();
    }
}

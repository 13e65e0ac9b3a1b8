/*
 * Toggles Bluetooth from the settings switch, choosing the action from the adapter's current radio
 * state rather than from the switch's checked value.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.utils.DMLog;

class BluetoothClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;

    BluetoothClickListener( SettingsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A null adapter means the device has no Bluetooth, so the tap does nothing.
        if (adapter.bluetoothAdapter != null) {
            // isBluetoothOn counts TURNING_ON as on, so a tap made while the radio is starting
            // turns it off.
            if (!adapter.isBluetoothOn()) {
                adapter.bluetoothAdapter.enable();
                Intent enableIntent = BluetoothController.getInstance()
                        .getEnableIntent();
                adapter.activity.startActivity(enableIntent);
                DMLog.logDebug("send open bluetooth activity ... setting adapter");
            } else {
                adapter.bluetoothAdapter.disable();
            }
        }
    }
}

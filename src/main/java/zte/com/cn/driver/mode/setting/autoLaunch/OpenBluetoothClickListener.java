/*
 * Opens the system Bluetooth settings when the button on the no-paired-devices hint row is tapped,
 * starting the controller's intent from the adapter's context.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.controller.BluetoothController;

class OpenBluetoothClickListener implements View.OnClickListener {
    final BluetoothListAdapter adapter;

    OpenBluetoothClickListener(BluetoothListAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    	Intent i =BluetoothController.getInstance().getBluetoothSettingsIntent();
        adapter.context.startActivity(i);
    }    
}

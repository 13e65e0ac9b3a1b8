package zte.com.cn.driver.mode.ui;

import android.content.Intent;
import android.view.View;

/**
 * Left button of DMConfirmDialog: it cancels. For type 20 the answer "do not add the device" is
 * broadcast, so the device goes to the no-popup list.
 */
class ConfirmBluetoothSaveListener implements View.OnClickListener {
    final DMConfirmDialog activity;

    ConfirmBluetoothSaveListener(DMConfirmDialog dmConfirmDialog) {
        this.activity = dmConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        // Only the Bluetooth question broadcasts a refusal; for every other type the left button
        // just closes.
        if (activity.confirmType == 20) {
            Intent intent = new Intent("talletia.com.cn.driverMode.save_bluetooth_to_list");
            // false means the device is not added, so it goes to the no-popup list.
            intent.putExtra("SAVE_TO_LIST", false);
            activity.appContext.sendBroadcast(intent);
        }
        activity.finish();
    }
}

/*
 * Redraws the home screen's Bluetooth button on each broadcast, reaching HomeActivity through the
 * ReceiverManager it was built with.
 */
package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Bluetooth adapter state changes: the home screen's Bluetooth button follows the adapter.
 */
class HomeEventReceiver extends BroadcastReceiver {
    final HomeActivity.ReceiverManager manager;

    HomeEventReceiver(HomeActivity.ReceiverManager receiverManager) {
        this.manager = receiverManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug("HomeEventReceiver:" + intent.getAction());
        // Extras are never read, so every action this receiver is registered for causes the same
        // refresh.
        manager.activity.refreshBluetoothImage();
    }
}

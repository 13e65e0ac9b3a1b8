package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * ANY_DATA_STATE: the mobile data connection changed, so the data button image is set again.
 */
class MobileDataChangedReceiver extends BroadcastReceiver {
    final HomeActivity.ReceiverManager manager;

    MobileDataChangedReceiver(HomeActivity.ReceiverManager receiverManager) {
        this.manager = receiverManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug("MobileDataChangedReceiver:" + intent.getAction());
        // Every delivered action redraws the image the same way; nothing from the intent is used
        // except its action, which is only logged.
        manager.activity.homeView.updateDataNetworkImage(manager.activity);
    }
}

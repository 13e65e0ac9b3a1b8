package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * DataNetworkDialog: the spoken data network command (extra RESULT) switches mobile data the same
 * way as the home screen's data button.
 */
class ResultReceiver extends BroadcastReceiver {
    final HomeActivity.ReceiverManager manager;

    ResultReceiver(HomeActivity.ReceiverManager receiverManager) {
        this.manager = receiverManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("RESULT");
        DMLog.logDebug("ResultReceiver: RESULT=" + result);
        // A missing RESULT, or one that is neither command, changes nothing. Enable is checked
        // first, so a text matching both commands would enable.
        if (manager.isEnableDataNetworkCmd(result)) {
            manager.activity.onDataNetworkChanged(true);
        } else if (manager.isDisableDataNetworkCmd(result)) {
            manager.activity.onDataNetworkChanged(false);
        }
    }
}

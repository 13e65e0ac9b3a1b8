package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * missedCallOrSMS: a call was missed or an SMS came in, so the badges on the home screen are
 * counted again.
 */
class ModeChangeReceiver extends BroadcastReceiver {
    final HomeActivity.ReceiverManager manager;

    ModeChangeReceiver(HomeActivity.ReceiverManager receiverManager) {
        this.manager = receiverManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug("ModeChangeReceiver:" + intent.getAction());
        // No counts are read from the intent; every delivered action makes the home view count the
        // missed calls and SMS again.
        manager.activity.homeView.updateMissedCounts();
    }
}

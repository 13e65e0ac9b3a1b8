package zte.com.cn.driver.mode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Wakeuping: a spoken wake-up word starts the main flow, so the home screen takes the same
 * waking state as after a tap on the voice button.
 */
class WakeupReceiver extends BroadcastReceiver {
    final HomeActivity.ReceiverManager manager;

    WakeupReceiver(HomeActivity.ReceiverManager receiverManager) {
        this.manager = receiverManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DMLog.logDebug("WakeupReceiver:" + intent.getAction());
        HomeActivity activity = manager.activity;
        // Every wake-up resets the application's quit count before the screen changes.
        DMApplication.resetQuitNum();
        // This is the state a tap on the voice button sets.
        activity.asrState = HomeActivity.STATE_WAKEUPING;
        // The TTS area and the voice frame are kept opposite: one is shown and the other gone.
        activity.homeView.setTtsVisibility(View.VISIBLE);
        activity.homeView.setVoiceFrameVisibility(View.GONE);
    }
}

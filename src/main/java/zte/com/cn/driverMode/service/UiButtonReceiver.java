/*
 * Forwards every broadcast it receives to DMService.handleEvent with one fixed event code; the
 * intent's action and extras are ignored.
 */
package zte.com.cn.driverMode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driver.mode.utils.DMLog;

class UiButtonReceiver extends BroadcastReceiver {
    final DMService service;

    UiButtonReceiver(final DMService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DMLog.logDebug("PROCESSOR_EVENT_CLICK_UI_BUTTON...");

        service.handleEvent(20160519);
    }
}

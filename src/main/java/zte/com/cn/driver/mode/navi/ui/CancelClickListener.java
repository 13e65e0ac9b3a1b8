/*
 * Click handler that finishes the select-address activity it was built with, then broadcasts a
 * cancel-voice-flow action, but only when that activity's adapter has highlightEnabled set.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DMBaseSelectAddressActivity activity;

    CancelClickListener(DMBaseSelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        if (activity.adapter.highlightEnabled) {
            activity.appContext.sendBroadcast(new Intent("talletia.com.cn.driverMode.CancelVoiceFlow"));
        }
    }
}

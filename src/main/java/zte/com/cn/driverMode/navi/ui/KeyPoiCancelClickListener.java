package zte.com.cn.driverMode.navi.ui;

import android.view.View;

/**
 * Cancel button of the key POI edit screen.
 */
class KeyPoiCancelClickListener implements View.OnClickListener {
    final DMKeyPoiEditActivity activity;

    KeyPoiCancelClickListener(DMKeyPoiEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All cancel handling is in the activity; this listener only forwards the tap.
        activity.cancelAndFinish();
    }
}

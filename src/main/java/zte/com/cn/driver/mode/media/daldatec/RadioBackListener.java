/*
 * Back bar handler that passes the tap to the radio activity's onBackPressed, so the bar and the
 * back key are handled the same way.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.view.View;

class RadioBackListener implements View.OnClickListener {
    final RadioActivity activity;

    RadioBackListener(RadioActivity radioActivity) {
        this.activity = radioActivity;
    }

    @Override
    public void onClick(final View v) {
        activity.onBackPressed();
    }
}

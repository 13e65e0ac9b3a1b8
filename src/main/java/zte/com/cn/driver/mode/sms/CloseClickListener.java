/*
 * Click handler that closes the SMS body screen by running the activity's back-press handling on
 * any click.
 */
package zte.com.cn.driver.mode.sms;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final DMSmsBodyActivity activity;

    CloseClickListener(DMSmsBodyActivity smsBodyActivity) {
        this.activity = smsBodyActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}

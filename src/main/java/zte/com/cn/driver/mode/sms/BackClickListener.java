/*
 * Click handler that runs the owning SMS body activity's back-press handling on every click of its
 * view.
 */
package zte.com.cn.driver.mode.sms;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DMSmsBodyActivity activity;

    BackClickListener(DMSmsBodyActivity dmSmsBodyActivity) {
        activity = dmSmsBodyActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}

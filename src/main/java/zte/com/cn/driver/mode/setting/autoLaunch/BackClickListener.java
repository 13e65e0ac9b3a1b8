/*
 * Click listener that sends every click to the auto-launch activity's onBackPressed, so the
 * clicked view behaves like the Back key.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    
    final DMAutoLaunchActivity activity;

    BackClickListener(DMAutoLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}

/*
 * Forwards a tap on its view to the offline data activity's onBackPressed, matching how the back
 * key is handled.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class OfflineDataBackClickListener implements View.OnClickListener {
    final DMOfflineDataActivity activity;

    OfflineDataBackClickListener(DMOfflineDataActivity dMOfflineDataActivity) {
        this.activity = dMOfflineDataActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

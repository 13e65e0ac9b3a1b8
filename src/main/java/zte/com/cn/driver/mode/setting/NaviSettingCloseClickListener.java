/*
 * Closes the navigation settings screen on tap by calling finish, without setting a result code
 * first.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class NaviSettingCloseClickListener implements View.OnClickListener {
    final DMNaviSettingActivity activity;

    NaviSettingCloseClickListener(DMNaviSettingActivity dMNaviSettingActivity) {
        this.activity = dMNaviSettingActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}

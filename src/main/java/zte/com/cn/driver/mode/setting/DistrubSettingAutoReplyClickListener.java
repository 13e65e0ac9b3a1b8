/*
 * Opens DMAutoReplyActivity when its view is tapped, starting it from the disturb-settings
 * activity so the new screen opens on top of that activity.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;
import android.view.View;

class DistrubSettingAutoReplyClickListener implements View.OnClickListener {
    final DMDistrubSettingActivity activity;

    DistrubSettingAutoReplyClickListener(DMDistrubSettingActivity dMDistrubSettingActivity) {
        this.activity = dMDistrubSettingActivity;
    }

    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, DMAutoReplyActivity.class));
    }
}

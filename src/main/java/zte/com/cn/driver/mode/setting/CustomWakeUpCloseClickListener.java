/*
 * Click handler that finishes the custom wake-up activity without saving anything or setting a
 * result.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

class CustomWakeUpCloseClickListener implements View.OnClickListener {
    final CustomWakeUpActivity activity;

    CustomWakeUpCloseClickListener(CustomWakeUpActivity customWakeUpActivity) {
        this.activity = customWakeUpActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

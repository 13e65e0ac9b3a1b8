/*
 * Stores the trimmed wake-up text under CUSTOM_WAKEUP_STR, sets a result code and finishes. An
 * empty string is stored as is, since no emptiness check is made.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class CustomWakeUpSaveClickListener implements View.OnClickListener {
    final CustomWakeUpActivity activity;

    CustomWakeUpSaveClickListener(CustomWakeUpActivity customWakeUpActivity) {
        this.activity = customWakeUpActivity;
    }

    @Override
    public void onClick(View v) {
        String wakeupStr = this.activity.wakeupInput.getText().toString().trim();
        DMLog.logDebug("new WakeupStr =" + wakeupStr);
        this.activity.prefs.setString("CUSTOM_WAKEUP_STR", wakeupStr);
        // 28673 is the same number SettingsOpenWakeUpRunnable uses as its request code when it
        // starts this activity.
        this.activity.setResult(28673);
        this.activity.finish();
    }
}

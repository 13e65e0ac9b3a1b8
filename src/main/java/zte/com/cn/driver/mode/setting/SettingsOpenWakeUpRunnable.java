/*
 * When run, starts CustomWakeUpActivity for result with request code 28673.
 * CustomWakeUpSaveClickListener sets that same number as its result code after saving.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Intent;

class SettingsOpenWakeUpRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsOpenWakeUpRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.delegate.activity, CustomWakeUpActivity.class);
        this.delegate.activity.startActivityForResult(intent, 28673);
    }
}

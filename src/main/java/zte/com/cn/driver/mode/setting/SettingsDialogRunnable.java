/*
 * When run, reaches the settings activity through the stored item click listener and calls
 * feedback on its statsAgent.
 */
package zte.com.cn.driver.mode.setting;

class SettingsDialogRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsDialogRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        this.delegate.activity.statsAgent.feedback();
    }
}

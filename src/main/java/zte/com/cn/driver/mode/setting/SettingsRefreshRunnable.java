/*
 * When run, calls openOfflineData on the settings activity reached through the stored item click
 * listener.
 */
package zte.com.cn.driver.mode.setting;

class SettingsRefreshRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsRefreshRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        this.delegate.activity.openOfflineData();
    }
}

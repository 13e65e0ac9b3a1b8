/*
 * When run, calls openNaviSetting on the settings activity reached through the stored item click
 * listener.
 */
package zte.com.cn.driver.mode.setting;

class SettingsReloadRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsReloadRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        this.delegate.activity.openNaviSetting();
    }
}

/*
 * Runnable whose run method does nothing; it only keeps the item click listener it was given.
 */
package zte.com.cn.driver.mode.setting;

class SettingsEmptyRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsEmptyRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
    }
}

/*
 * When run, first records the P_Settings_Updates user event through the UserEventManager
 * singleton, then asks the settings activity to check for an update.
 */
package zte.com.cn.driver.mode.setting;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class SettingsUpdateSettingsRunnable implements Runnable {
    final DMSettingsActivity.ItemClickListener delegate;

    SettingsUpdateSettingsRunnable(DMSettingsActivity.ItemClickListener itemClickListener) {
        this.delegate = itemClickListener;
    }

    @Override
    public void run() {
        UserEventManager.getInstance().onEvent(EventId.P_Settings_Updates);
        this.delegate.activity.checkUpdate();
    }
}

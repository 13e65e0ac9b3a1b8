/*
 * Stores the do-not-disturb switch state in DisturbModeManager and broadcasts the change only
 * while call rejection is enabled.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.widget.CompoundButton;

class DisturbCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The adapter reuses this one instance on every bind through its disturbListener field.
     */
    final SettingsListAdapter adapter;
    DisturbCheckListener(SettingsListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        adapter.modeController.setDisturbState(isChecked);
        if (adapter.modeController.isRejectCall()) {
            adapter.modeController.sendDisturbBroadcast(isChecked);
        }
    }
}

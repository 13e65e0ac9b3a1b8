/*
 * Reacts to the weather auto-send switch by storing the new state in DMApplication. When the
 * switch is turned on, it asks the adapter to open the message type selector and briefly disables
 * the switch so repeat toggles are absorbed. A usage event records the on or off choice in both
 * cases.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.os.Handler;
import android.widget.CompoundButton;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

class AutoSendWeatherListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsListAdapter adapter;
    final SettingsListAdapter.ViewHolder holder;

    AutoSendWeatherListener(SettingsListAdapter adapter, SettingsListAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        DMLog.logDebug("set auto send weather isChecked : " + isChecked);
        DMApplication.setAutoMsgSend(isChecked);
        if (isChecked) {
            adapter.openAutoMsgTypeSelector();
            // Blocks further toggles while the selector may be starting. The Handler binds to the
            // current thread's looper, so the delayed re-enable runs on the same UI thread that
            // delivered this callback.
            holder.switchBox.setEnabled(false);
            Handler delayHandler = new Handler();
            // re-enable the switch after a short delay
            delayHandler.postDelayed(new AutoSendWeatherResetRunnable(this), 500L);
        } else {
            DMLog.logDebug("reset ... auto msg value");
        }
        UserEventManager.getInstance().onEvent(isChecked ? EventId.E_Auto_Send_On : EventId.E_Auto_Send_Off);
    }
}

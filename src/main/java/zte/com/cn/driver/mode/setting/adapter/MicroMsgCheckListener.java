/*
 * Saves the message listening switch to the enablemicromsg preference and enables or disables
 * ListenMicroMsgService to match. A usage event records each on or off change.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.widget.CompoundButton;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.service.ListenMicroMsgService;

class MicroMsgCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsListAdapter adapter;
    MicroMsgCheckListener(SettingsListAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.settings.setBoolean("enablemicromsg", isChecked);
        ListenMicroMsgService.setEnabled(isChecked);
        if (isChecked) {
            // If the service is not listening yet, the switch is shown unchecked and a dialog asks
            // the user to enable the service. The preference and setEnabled have already received
            // true above, and this branch does not change them.
            if(!ListenMicroMsgService.isListening()) {
                adapter.micromsgSwitch.setChecked(false);
                ListenMicroMsgService.showEnableDialog(adapter.context);
            }
            UserEventManager.getInstance().onEventWithProperty(EventId.E_MicroMsg_Tts, EventId.P_MicroMsg_Tts_ON);

        } else {
            UserEventManager.getInstance().onEventWithProperty(EventId.E_MicroMsg_Tts, EventId.P_MicroMsg_Tts_OFF);
        }
    }
}

/*
 * Handles the mobile data switch. Turning it on calls adapter.setNetworkEnabled only when a SIM is
 * present and airplane mode is off. Otherwise the switch is reverted and a jump broadcast is sent
 * with UI and WaitTts extras. Turning it off always calls setNetworkEnabled(false).
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.content.Intent;
import android.widget.CompoundButton;

import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;

class NetCheckListener implements CompoundButton.OnCheckedChangeListener{
    final SettingsListAdapter adapter;
    final SettingsListAdapter.ViewHolder holder;

    NetCheckListener(SettingsListAdapter adapter,SettingsListAdapter.ViewHolder viewHolder){
        this.adapter = adapter;
        this.holder = viewHolder;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DMLog.logDebug("isChecked = "+isChecked);
        if(isChecked){
            if(SimInfoManagerFactory.getInstance().hasSimCardInPhone() && !NetworkUtil.isAirplaneModeOn(adapter.context)){
                adapter.setNetworkEnabled(isChecked);
            }else{
                // Puts the switch back to off so it matches the network state, which was left
                // unchanged.
                holder.switchBox.setChecked(false);
                Intent intent = new Intent("talletia.com.cn.driverMode.Jump");
                intent.putExtra("UI", 23);
                intent.putExtra("WaitTts", false);
                adapter.context.sendBroadcast(intent);
            }
        }else{
            adapter.setNetworkEnabled(isChecked);
        }

    }
}

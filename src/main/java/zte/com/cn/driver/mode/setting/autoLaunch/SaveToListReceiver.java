/*
 * Records the user's choice for the device held in the list manager's pendingInfo. A true
 * SAVE_TO_LIST extra adds a copy of it to the saved list and stores that list; false or a missing
 * extra adds its name to the no-popup list instead.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;

class SaveToListReceiver extends BroadcastReceiver {
    
    final BluetoothListManager owner;

    SaveToListReceiver(BluetoothListManager manager) {
        this.owner = manager;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DMLog.logDebug("save to list = " + intent.getBooleanExtra("SAVE_TO_LIST", false));
        if(intent.getBooleanExtra("SAVE_TO_LIST", false)) {
            List savedList = BluetoothListManager.loadSavedList();
            BluetoothListManager.addCopy(savedList, owner.pendingInfo);
            DMLog.logDebug("save to list item = " + savedList);
            BluetoothListManager.saveSavedList(savedList);
        } else {
            // A missing extra also lands here, so a broadcast without SAVE_TO_LIST puts the
            // device's name on the no-popup list.
            List<String> noPopupList = BluetoothListManager.loadNoPopupList();
            noPopupList.add(owner.pendingInfo.name);
            owner.saveNoPopupList(noPopupList);
        }

    }
}

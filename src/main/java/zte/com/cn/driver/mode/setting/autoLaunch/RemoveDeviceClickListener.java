/*
 * Removes a saved device when its row's remove button is tapped, then persists the saved list and
 * rebuilds the display list so the adapter redraws.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class RemoveDeviceClickListener implements View.OnClickListener {
    final BluetoothListAdapter adapter;
    /**
     * Display position of the row; only bindRemovableRow creates this listener, so the value lies
     * between 1 and savedList.size().
     */
    final int position;

  
    RemoveDeviceClickListener(BluetoothListAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
		// Display position 0 is the header, so saved entries start at 1.
		this.adapter.listManager.savedList.remove(this.position - 1);
        BluetoothListManager.saveSavedList(this.adapter.listManager.savedList);
        
        DMLog.logDebug("set save list");
        this.adapter.listManager.refreshDisplayList();
        this.adapter.notifyDataSetChanged();
    }
}

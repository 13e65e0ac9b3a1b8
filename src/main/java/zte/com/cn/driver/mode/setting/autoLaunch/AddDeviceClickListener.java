/*
 * Handles the add button on a paired-device row. It copies that row's display entry into the
 * shared saved list, unless a saved entry already has the same name. When the list has already
 * reached NUMBER_OF_LAUNCH, it first evicts the entry with the smallest time. It then persists the
 * list and rebuilds the display list so the adapter redraws.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class AddDeviceClickListener implements View.OnClickListener {
    final BluetoothListAdapter adapter;
    /**
     * Index into the manager's display list, fixed when bindAddableRow created this listener.
     */
    final int position;


	AddDeviceClickListener(BluetoothListAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;

	}

    @Override
    public void onClick(View v) {

        // It turns false when a saved entry has the same name, so a device is added only once.
        boolean notSavedYet = true;
        for (AutoLaunchInfo info : adapter.listManager.savedList) {
			if (((AutoLaunchInfo) adapter.listManager.displayList
					.get(this.position)).name.equals(info.name)) {
                notSavedYet = false;
                break;
            }
        }
        
        if (notSavedYet) {
        	int pos=0;
        	// When the list is full, drop the entry with the oldest time.
        	if(this.adapter.listManager.savedList.size() >= BluetoothListManager.NUMBER_OF_LAUNCH){
				// Scans for the smallest time; with times 300, 100, 200 the scan leaves pos at 1.
				for(AutoLaunchInfo info : this.adapter.listManager.savedList){
					if(info.time < this.adapter.listManager.savedList.get(pos).time){
						pos = this.adapter.listManager.savedList.indexOf(info);
					}
				}
				this.adapter.listManager.savedList.remove(pos);
            }
            // stampTime sets the current time in seconds on the display entry itself and returns
            // that same object, which makes it the newest entry for later eviction.
            this.adapter.listManager.savedList.add(BluetoothListManager.stampTime((AutoLaunchInfo) this.adapter.listManager.displayList.get(this.position)));
            BluetoothListManager.saveSavedList(this.adapter.listManager.savedList);
            
            DMLog.logDebug("set add list");
            // When auto launch is on, the rebuild replaces savedList with a fresh load from
            // preferences.
            this.adapter.listManager.refreshDisplayList();

            this.adapter.notifyDataSetChanged();
        }
    }
}

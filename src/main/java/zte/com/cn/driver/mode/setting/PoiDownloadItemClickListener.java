/*
 * Handles taps in the full province list. The row id picks a province, and that province's status
 * text decides whether to start its download or switch to the tab tagged tab2.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

class PoiDownloadItemClickListener implements AdapterView.OnItemClickListener {
    final DMPoiDownloadActivity activity;

    PoiDownloadItemClickListener(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DMLog.logDebug("OnItemClickListener:position = " + position + ",id=" + id);
        // An id of -1 is ignored. Any other id is one more than the index into allProvinces; for
        // example, id 3 reads allProvinces.get(2), and index 2 is also what
        // onClickDownloadBtnOfAll receives.
        if (((int) id) != -1) {
            int index = ((int) id) - 1;
            String clickedProvince = (String) this.activity.allProvinces.get(index);
            PoiItemViewStatus poiItemViewStatus = (PoiItemViewStatus) this.activity.itemStatuses.get(clickedProvince);
            DMLog.logDebug("OnItemClickListener:clickedProvince=" + clickedProvince);
            if (poiItemViewStatus.getStatus().equals(this.activity.context.getString(R.string.download_status_no))) {
                this.activity.onClickDownloadBtnOfAll(index, clickedProvince);
            } else {
                this.activity.tabHost.setCurrentTabByTag("tab2");
            }
        }
    }
}

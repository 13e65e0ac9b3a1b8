/*
 * Handles a tap on a custom address search result. It logs the tap, looks up the PoiInfo at that
 * position in the activity's adapter and saves it through saveCustomAddress. When the adapter
 * returns null, it calls onEmptyItemClick instead.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.utils.DMLog;

class CustomAddrSearchItemClickListener implements AdapterView.OnItemClickListener {
    final CustomAddrInputSearchActivity activity;

    CustomAddrSearchItemClickListener(CustomAddrInputSearchActivity customAddrInputSearchActivity) {
        this.activity = customAddrInputSearchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        DMLog.logDebug("onItemClick......");
        PoiInfo item = this.activity.adapter.getPoiInfo(position);
        if (item == null) {
            this.activity.onEmptyItemClick();
        } else {
            this.activity.saveCustomAddress(item);
        }
    }
}

/*
 * Handles a tap on a home address search result. The PoiInfo at the tapped position in the
 * activity's adapter is saved through saveHomeAddress, and a null entry calls onEmptyItemClick
 * instead.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.navi.PoiInfo;

class HomeAddrSearchItemClickListener implements AdapterView.OnItemClickListener {
    final HomeAddrInputSearchActivity activity;

    HomeAddrSearchItemClickListener(HomeAddrInputSearchActivity homeAddrInputSearchActivity) {
        this.activity = homeAddrInputSearchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        PoiInfo item = this.activity.adapter.getPoiInfo(position);
        if (item == null) {
            this.activity.onEmptyItemClick();
        } else {
            this.activity.saveHomeAddress(item);
        }
    }
}

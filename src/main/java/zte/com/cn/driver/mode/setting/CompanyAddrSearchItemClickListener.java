/*
 * Handles a tap on a company address search result. The adapter's PoiInfo at the tapped position
 * is saved through saveCompanyAddress; when the adapter returns null for that position,
 * onEmptyItemClick runs instead.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;
import android.widget.AdapterView;

import zte.com.cn.driver.mode.navi.PoiInfo;

class CompanyAddrSearchItemClickListener implements AdapterView.OnItemClickListener {
    final CompanyAddrInputSearchActivity activity;

    CompanyAddrSearchItemClickListener(CompanyAddrInputSearchActivity companyAddrInputSearchActivity) {
        this.activity = companyAddrInputSearchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        PoiInfo item = this.activity.adapter.getPoiInfo(position);
        if (item == null) {
            this.activity.onEmptyItemClick();
        } else {
            this.activity.saveCompanyAddress(item);
        }
    }
}

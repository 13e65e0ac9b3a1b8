/*
 * Builds the located-province header for the download activity once, on the first location fix.
 * That fix sets hasLocatedCity, stores the current province name in locatedCity, builds the header
 * view and refreshes allAdapter if it exists. Later fixes are only logged.
 */
package zte.com.cn.driver.mode.setting;

import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.LocationInfo;

class LocationCallback implements DMLocationManager.LocationListener {
    final DMPoiDownloadActivity activity;

    LocationCallback(DMPoiDownloadActivity dMPoiDownloadActivity) {
        this.activity = dMPoiDownloadActivity;
    }

    @Override
    public void onLocated(LocationInfo location) {
        DMLog.logInfo("registerLocationCallback: get location=" + location + ",isLocated=" + this.activity.hasLocatedCity);
        if (this.activity.hasLocatedCity) {
            DMLog.logDebug("registerLocationCallback: has located success before,not create header view again");
            return;
        }
        this.activity.hasLocatedCity = true;
        // The province name comes from the PoiSearchManager singleton, not from the location
        // argument.
        this.activity.locatedCity = PoiSearchManager.getInstance().getCurProvinceName();
        this.activity.createLocateProvinceHeaderView();
        if (this.activity.allAdapter != null) {
            this.activity.allAdapter.notifyDataSetChanged();
        }
    }
}

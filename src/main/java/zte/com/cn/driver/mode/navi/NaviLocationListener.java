/*
 * Forwards each location fix from DMLocationManager to the navigation module's handleLocation.
 */
package zte.com.cn.driver.mode.navi;

import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.LocationInfo;

class NaviLocationListener implements DMLocationManager.LocationListener {
    final NaviModule navi;

    NaviLocationListener(NaviModule navi) {
        this.navi = navi;
    }

    @Override
    public void onLocated(LocationInfo locationInfo) {
        navi.handleLocation(locationInfo);
    }
}

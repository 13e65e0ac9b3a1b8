/*
 * On each location fix, checks whether the province and city text changed, and only then starts a
 * background thread that refreshes the warning chain and the daily forecast.
 */
package zte.com.cn.driver.mode.weather;

import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.LocationInfo;

class LocationChangeListener implements DMLocationManager.LocationListener {
	final WeatherManager manager;

	LocationChangeListener(WeatherManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLocated(LocationInfo info) {
		if (this.manager.hasLocationChanged())
			new Thread(new WeatherRefreshTask(this)).start();
	}
}

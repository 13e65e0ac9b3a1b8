/*
 * Background query started by WeatherManager.queryWeather. It fetches weather for a city and area
 * through the weather client and hands the resulting text to postWeather, which plays it now or
 * when the driver is free.
 */
package zte.com.cn.driver.mode.weather;

import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLog;

class UserWeatherQuery implements Runnable {
	final WeatherManager manager;
	final boolean playTts;
	final String cityId;
	final String areaName;
	final boolean notifyUser;

	UserWeatherQuery(WeatherManager manager, boolean playTts, String city, String area, boolean speakNow) {
		this.manager = manager;

		this.playTts = playTts;
		this.cityId = city;
		this.areaName = area;
		this.notifyUser = speakNow;
	}

	@Override
	public void run() {
		DMLog.logDebug("query weather by user  isPlayTtsIfOlaReturnError = " + this.playTts);
		// queryInProgress is the only guard against overlapping queries, so a query that finds it
		// set is dropped, not queued. Each branch of BroadcastWeatherTask clears the flag again.
		if (!this.manager.queryInProgress) {
			this.manager.queryInProgress = true;

			 this.manager.olaClient.processWeatherInfoToBroadcast(this.cityId, this.areaName, this.playTts);

			if (this.playTts) {
				ServiceUtils.sendBroadcastAction(this.manager.context,
						"talletia.com.cn.drivermode.dismissSearchDialog");
			}

			String weatherForecast = this.manager.olaClient.getOlaWeatherInfo();

			this.manager.postWeather(weatherForecast, this.notifyUser);
		}
	}
}

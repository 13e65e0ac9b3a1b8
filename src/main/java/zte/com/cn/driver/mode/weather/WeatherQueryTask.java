/*
 * Timer task scheduled 30 s after a long-distance destination is chosen. It queries weather for
 * that destination city, with the forecast resource as the area text and free-time playback.
 */
package zte.com.cn.driver.mode.weather;

import java.util.TimerTask;

import zte.com.cn.driverMode.R;

class WeatherQueryTask extends TimerTask {
	final WeatherManager manager;
	final String city;

	WeatherQueryTask(WeatherManager manager, String city) {
		this.manager = manager;
		this.city = city;
	}

	@Override
	public void run() {
		this.manager.queryWeather(this.city,
				this.manager.context.getString(R.string.weather_forecast), false,
				false);
	}
}

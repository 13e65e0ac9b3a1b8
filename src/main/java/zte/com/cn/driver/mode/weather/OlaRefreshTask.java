/*
 * Timer task for the daily forecast. It queries weather for the city currently located, with the
 * forecast string resource as the area text, no TTS fallback and free-time playback.
 */
package zte.com.cn.driver.mode.weather;

import java.util.TimerTask;

import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driverMode.R;

class OlaRefreshTask extends TimerTask {
	final WeatherManager manager;

	OlaRefreshTask(WeatherManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		String city = PoiSearchManager.getInstance().getCurCityName();
		String area  = this.manager.context.getString(R.string.weather_forecast);

		this.manager.queryWeather(city, area, false, false);
	}
}

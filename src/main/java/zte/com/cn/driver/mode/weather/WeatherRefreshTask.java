/*
 * Runs on its own thread after a location change. It refreshes the warning chain first and then
 * runs the daily forecast check.
 */
package zte.com.cn.driver.mode.weather;

class WeatherRefreshTask implements Runnable {
	final LocationChangeListener listener;

	WeatherRefreshTask(LocationChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.manager.queryMojiWarning();
		this.listener.manager.startOlaWeather();
	}
}

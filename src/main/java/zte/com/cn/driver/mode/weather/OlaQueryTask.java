/*
 * Retry step posted by playWeatherInFreeTime: after its 5 s delay it tries to play the same text
 * again.
 */
package zte.com.cn.driver.mode.weather;

class OlaQueryTask implements Runnable {
	final WeatherManager manager;
	final String text;

	OlaQueryTask(WeatherManager manager, String text) {
		this.manager = manager;
		this.text = text;
	}

	@Override
	public void run() {
		this.manager.playWeatherInFreeTime(this.text);
	}
}

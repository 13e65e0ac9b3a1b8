/*
 * Runs on the handler 300 ms after WeatherManager.postWeather and routes one weather text. An
 * empty text only clears queryInProgress; otherwise speak picks playWeatherByVoice or the retrying
 * playWeatherInFreeTime.
 */
package zte.com.cn.driver.mode.weather;

import android.text.TextUtils;

import zte.com.cn.driver.mode.utils.DMLog;

class BroadcastWeatherTask implements Runnable {
	final WeatherManager manager;
	final String text;
	final boolean speak;

	BroadcastWeatherTask(WeatherManager manager, String text, boolean speak) {
		this.manager = manager;
		this.text = text;
		this.speak = speak;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(this.text)) {
			DMLog.logDebug("weather info is null...");

			// No playback follows on this path, so the flag has to be released here or every later
			// UserWeatherQuery would find it set and do nothing.
			this.manager.queryInProgress = false;
		} else if (this.speak) {
			DMLog.logDebug("delay to broadcast weather info");

			 this.manager.playWeatherByVoice(this.text);
		} else {
			 this.manager.playWeatherInFreeTime(this.text);
		}
	}
}

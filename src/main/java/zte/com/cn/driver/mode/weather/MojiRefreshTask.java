/*
 * Timer task that runs one more warning query, and that query schedules the next one in turn.
 */
package zte.com.cn.driver.mode.weather;

import java.util.TimerTask;

class MojiRefreshTask extends TimerTask {
	final WeatherManager manager;

	MojiRefreshTask(WeatherManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.queryMojiWarning();
	}
}

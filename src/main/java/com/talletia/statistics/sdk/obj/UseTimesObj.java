package com.talletia.statistics.sdk.obj;

/**
 * One launch of the app, at its time.
 */
public class UseTimesObj extends StatisObj {
	/**
	 * An int, unlike the long time of EventsObj and PvObj.
	 */
	private int time;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}

package com.talletia.statistics.sdk.obj;

/**
 * A page view: the activity, resume (true) or pause (false), and the time.
 */
public class PvObj extends StatisObj {
	private String activity;
	/**
	 * true means resume and false means pause; an unset object reads as a pause.
	 */
	private boolean type;
	private long time;

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public boolean getType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

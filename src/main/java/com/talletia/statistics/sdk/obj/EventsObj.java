/*
 * Holds one recorded event: its name, an integer value and a long time, each read and written
 * through plain getters and setters.
 */
package com.talletia.statistics.sdk.obj;

/**
 * An event with its value and time.
 */
public class EventsObj extends StatisObj {
	private long time;
	private String event;
	private int value;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}

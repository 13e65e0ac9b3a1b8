/*
 * Holds one lyric line with its start and end times; the shorter constructors set any missing time
 * to 0.
 */
package com.daldatec.netcontrol.model;

public class LyricSentence {
	String content = "";
	private long fromTime;
	private long toTime;

	public LyricSentence(String stringSentence, long fromTime, long toTime) {
		content = stringSentence;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public LyricSentence(String stringSentence, long fromTime) {
		this(stringSentence, fromTime, 0);
	}

	public LyricSentence(String stringSentence) {
		this(stringSentence, 0, 0);
	}

	public long getFromTime() {
		return fromTime;
	}

	public long getToTime() {
		return toTime;
	}

	/**
	 * Takes a boxed Long, so passing null throws NullPointerException when it is unboxed.
	 */
	public void setToTime(Long toTime) {

		this.toTime = toTime;
	}

	public String getContent() {
		return content;
	}

}

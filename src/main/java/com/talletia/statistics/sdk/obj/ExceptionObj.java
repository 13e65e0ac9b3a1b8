package com.talletia.statistics.sdk.obj;

/**
 * An exception report: its JSON content and time.
 */
public class ExceptionObj {
	/**
	 * Unlike the queued records, this class does not extend StatisObj.
	 */
	private int time;
	private String content;

	public void setTime(int time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

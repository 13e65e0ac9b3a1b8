/*
 * Holds public fields for an activity's image, name, title, URL and start and end times. toString
 * reports only the error fields.
 */
package com.daldatec.netcontrol.model;

public class Activities extends BaseObject {
	public String actimage;
	public String actname;
	public String endtime;
	public String starttime;
	public String acttitle;
	public String acturl;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}

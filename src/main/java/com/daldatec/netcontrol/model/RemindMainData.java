/*
 * Carries two open counts; toString shows only the inherited error code and description.
 */
package com.daldatec.netcontrol.model;

public class RemindMainData extends BaseObject {
	public int mHotAlertOpenCount;
	public int mLoveAlertOpenCount;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
